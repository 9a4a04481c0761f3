/*
 * Shows a picker message: its text on a themed card, with its choices as buttons in a nested
 * RecyclerView. Theme colors are applied once, at construction, and the text color is stored for
 * bind to use. Each bind creates a new PickerAdapter for the given picker and message id, so no
 * choice state carries over from a recycled row.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.data.PickerContent;
import im.crisp.client.internal.theme.Theme.ThemeColor;

/**
 * ViewHolder for <code>picker</code> content of the content message.
 */
final class PickerHolder extends MessageViewHolder {

    private final a0.a_2 card;
    private final TextView text;
    private final RecyclerView choices;

    private int textColor;

    public PickerHolder(@NonNull View root) {
        super(root);
        card = root.findViewById(R.id.crisp_sdk_picker_card);
        text = root.findViewById(R.id.crisp_sdk_picker_text);
        choices = root.findViewById(R.id.crisp_sdk_picker_choices);

        applyTheme(root.getContext());
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        ThemeColor color = ThemeColor.getThemeColor();
        int theme = color.getRegular(context);
        int themeForeground = color.getReverse(context);

        // Stored because bind reads it later. The card gets the regular color, while the text and
        // links get its reverse.
        textColor = themeForeground;

        card.c(theme);
        text.setTextColor(textColor);
        text.setLinkTextColor(textColor);
    }

    public void bind(PickerContent picker, long messageId) {
        bindText(card, textColor, textColor, text, picker.getText());
        PickerAdapter adapter = new PickerAdapter(picker, messageId);

        choices.setAdapter(adapter);
    }
}
