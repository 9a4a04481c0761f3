/*
 * Shows a text message bubble with an optional link preview under it. setAlignedRight chooses the
 * side and the colors, then stores the text color that setTextContent applies. It should therefore
 * run before setTextContent, or the text keeps an earlier or default color. bind fills in or hides
 * the preview, which has two parts: a title button, and a thumbnail loaded with Glide that carries
 * a play icon for videos.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import im.crisp.client.R;
import im.crisp.client.internal.preview.LinkPreview;
import im.crisp.client.internal.theme.Theme.ThemeColor;

final class TextMessageHolder
        extends MessageViewHolder {

    private final a0.a_2 card;
    private final MaterialTextView text;
    private final a0.a_2 preview;
    private final AppCompatImageView previewImage;
    private final AppCompatImageView playIcon;
    private final MaterialButton titleButton;

    private int textColor;

    public TextMessageHolder(@NonNull View webView) {
        super(webView);

        card = webView.findViewById(R.id.crisp_sdk_message_text_card);
        text = webView.findViewById(R.id.crisp_sdk_message_text_text);
        preview = webView.findViewById(R.id.crisp_sdk_message_text_preview);
        previewImage = webView.findViewById(R.id.crisp_sdk_message_text_preview_img);
        playIcon = webView.findViewById(R.id.crisp_sdk_message_text_preview_play);
        titleButton = webView.findViewById(R.id.crisp_sdk_message_text_preview_title);
    }

    /**
     * Both click paths end in LinkPreview.open, so the title button and the thumbnail open the
     * same link.
     */
    private static void onTitleClick(LinkPreview c, Context context, View view) {
        runAction(c, context, view);
    }

    private static void onPreviewClick(LinkPreview content, Context context, View view) {
        launchContent(content, context, view);
    }

    @Override
    public void setAlignedRight(boolean alignedRight) {
        super.setAlignedRight(alignedRight);

        int gravitySide = alignedRight ? Gravity.END : Gravity.START;

        ((LinearLayoutCompat) contentView).k(gravitySide);

        applyColors(itemView.getContext(), alignedRight);
    }

    private void applyColors(Context context, boolean isRightAligned) {
        // The base applyTheme runs first. The card and text colors set below come after it, so
        // they replace anything it set on the same views.
        applyTheme(context);

        ThemeColor colors = ThemeColor.getThemeColor();
        int theme = colors.getRegular(context);
        int themeForeground = colors.getReverse(context);

        Resources resources = context.getResources();
        int mine = resources.getColor(R.color.crisp_sdk_chat_bubble_mine_background);
        int mineForeground = resources.getColor(R.color.crisp_sdk_chat_bubble_mine_foreground);

        // For example, when aligned right the card uses the mine background and the text the mine
        // foreground. When aligned left they use the theme's regular color and its reverse.
        theme = isRightAligned ? mine : theme;
        textColor = isRightAligned ? mineForeground : themeForeground;

        card.c(theme);
        text.setTextColor(textColor);
        text.setLinkTextColor(textColor);
    }

    public void setTextContent(@NonNull String content) {
        // Uses the textColor stored by the most recent applyColors call.
        bindText(card, textColor, textColor, text, content);
    }

    public void bind(@Nullable LinkPreview c) {
        RequestManager glide = Glide.with(itemView);

        // A null preview resets every preview view, including its listeners and the Glide request.
        // This keeps a recycled row from showing an old link or image.
        if (c == null) {
            titleButton.setOnClickListener(null);
            titleButton.setVisibility(View.GONE);
            titleButton.setText(null);
            preview.setOnClickListener(null);
            preview.setVisibility(View.GONE);
            glide.clear(itemView);
            previewImage.setImageDrawable(null);
            playIcon.setVisibility(View.GONE);
            return;
        }

        Context context = itemView.getContext();
        // For a video the title button is hidden, and the play icon on the thumbnail takes its
        // place. A video with no image therefore shows neither.
        boolean useTitleButtonLikePlayIcon = c.isVideo();

        // link title / button
        if (useTitleButtonLikePlayIcon) {
            titleButton.setOnClickListener(null);
            titleButton.setVisibility(View.GONE);
            titleButton.setText(null);
        } else {
            titleButton.setText(c.getTitle());
            titleButton.setOnClickListener(v -> onTitleClick(c, context, v));
            titleButton.setVisibility(View.VISIBLE);
        }

        // preview thumbnail
        if (c.hasImage()) {
            glide.clear(itemView);
            glide
                    .load(c.getImageUrl().toString())
                    .into(previewImage);
            playIcon.setVisibility(useTitleButtonLikePlayIcon ? View.VISIBLE : View.GONE);
            preview.setOnClickListener(v -> onPreviewClick(c, context, v));
            preview.setVisibility(View.VISIBLE);
            // Returns early, so the hiding steps below run only when there is no image.
            return;
        }

        // With no image the thumbnail area is hidden, while the title button set above may still
        // be visible.
        glide.clear(itemView);
        previewImage.setImageDrawable(null);
        playIcon.setVisibility(View.GONE);
        preview.setOnClickListener(null);
        preview.setVisibility(View.GONE);
    }

    private static void launchContent(LinkPreview content, @NonNull Context context, View view) {
        content.open(context);
    }

    private static void runAction(LinkPreview cta, @NonNull Context context, View view) {
        cta.open(context);
    }
}
