/*
 * Shows one picker choice as a MaterialButton and reports taps to a PickerListener. Each holder
 * builds its colors once from the theme as state lists, so the button's look depends only on
 * whether it is enabled and checkable. bind sets those two states from whether the picker is
 * answered and whether this choice is the selected one. Before an answer, a pick is detected as
 * the button becoming checked. After an answer, only the selected button stays clickable.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.data.PickerContent;
import im.crisp.client.internal.drawable.UrlDrawable;
import im.crisp.client.internal.theme.Theme.ThemeColor;
import im.crisp.client.internal.utils.ColorUtils;

final class PickerButtonHolder
        extends RecyclerView.ViewHolder {

    public interface PickerListener {
        void onPickerItemClick(Context context, PickerContent.Choice item);
    }

    private final MaterialButton button;
    private final PickerListener listener;
    /**
     * Alpha used for a disabled button's icon. It comes from the same resource fraction that fades
     * the disabled stroke and text.
     */
    private int disabledAlpha;

    public PickerButtonHolder(@NonNull View itemView, PickerListener listener) {
        super(itemView);
        button = (MaterialButton) itemView;
        this.listener = listener;

        applyThemeColors(itemView.getContext());
    }

    private void applyThemeColors(Context context) {
        ThemeColor color = ThemeColor.getThemeColor();
        int theme = color.getRegular(context);
        int themeForeground = color.getReverse(context);

        // Disabled state alpha, shared by icon, stroke and text
        TypedValue disabledAlphaValue = new TypedValue();
        // Passing true resolves resource references, so getFloat reads the final value.
        context.getResources().getValue(R.dimen.crisp_sdk_chat_messages_picker_button_disabled_alpha, disabledAlphaValue, true);
        float disabledAlphaFraction = disabledAlphaValue.getFloat();
        disabledAlpha = ColorUtils.toAlpha(disabledAlphaFraction);
        int themeDisabled = ColorUtils.withAlpha(theme, disabledAlphaFraction);

        // Button colors
        ColorStateList buttonBackgroundStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checkable},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        Color.TRANSPARENT,
                        theme,
                        Color.TRANSPARENT
                }
        );
        // State lists match from the top down. An enabled, checkable button (unanswered) gets a
        // transparent background. An enabled, non-checkable button (the selected answer) is filled
        // with the theme color. A disabled button is transparent.
        button.setBackgroundTintList(buttonBackgroundStateList);

        ColorStateList strokeColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checkable},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        theme,
                        theme,
                        themeDisabled
                }
        );
        // The stroke uses the theme color whenever the button is enabled and the faded theme color
        // when it is disabled. As a result, answered choices that were not picked keep a faint
        // outline.
        button.setStrokeColor(strokeColorStateList);

        // Text colors
        ColorStateList textColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checkable},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        theme,
                        themeForeground,
                        themeDisabled
                }
        );
        // Text is theme-colored on unanswered buttons, uses the reverse color on the filled
        // selected button, and is faded on disabled ones.
        button.setTextColor(textColorStateList);
    }

    public void bind(PickerContent.Choice item, boolean answered) {
        // Cleared first so that a recycled button drops the previous choice's listener, and adding
        // one below never stacks a second listener.
        button.clearOnCheckedChangeListeners();
        button.setText(item.getLabel());
        UrlDrawable icon = null;
        String iconUrl = item.getIconUrl();
        if (iconUrl != null) {
            icon = new UrlDrawable(iconUrl, button, false);
        }
        button.setIcon(icon);
        // There are three looks. Unanswered buttons are checkable and pick when checked. The
        // selected answer is not checkable and reruns its action on click. Other answered choices
        // are disabled.
        if (answered == false) {
            button.setCheckable(true);
            button.setChecked(false);
            button.addOnCheckedChangeListener((checkedButton, isChecked) -> onCheckedChanged(item, checkedButton, isChecked));
            button.setEnabled(true);
        } else if (item.isSelected()) {
            button.setCheckable(false);
            button.setOnClickListener(v -> onButtonClick(item, v));
            button.setEnabled(true);
        } else {
            button.setCheckable(true);
            button.setChecked(false);
            button.setOnClickListener(null);
            button.setEnabled(false);
        }
        if (icon != null) {
            // Fades the icon of a disabled button to match its faded stroke and text. An enabled
            // button shows its icon at full opacity, 255.
            icon.setAlpha(button.isEnabled() ? 255 : disabledAlpha);
        }
    }

    private void onCheckedChanged(PickerContent.Choice item, MaterialButton button, boolean isChecked) {
        // Only a change to checked counts as a pick. Unchecking is ignored.
        if (isChecked) {
            listener.onPickerItemClick(this.button.getContext(), item);
        }
    }

    private void onButtonClick(PickerContent.Choice item, View button) {
        listener.onPickerItemClick(this.button.getContext(), item);
    }
}
