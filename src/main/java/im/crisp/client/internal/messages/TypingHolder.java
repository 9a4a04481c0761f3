/*
 * Shows the typing indicator: three dots on a themed bubble that bounce one after another. The
 * pixel offsets are computed from the context of the first holder created and cached in static
 * fields shared by every instance. They set both the bounce height and a negative top margin. The
 * animators are built in the constructor but run only between calls to startAnimations and
 * stopAnimations.
 */
package im.crisp.client.internal.messages;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.theme.Theme.ThemeColor;
import im.crisp.client.internal.utils.ColorUtils;
import im.crisp.client.internal.utils.DimenUtils;

final class TypingHolder
        extends MessageViewHolder {

    private static int bounceOffset;
    private static int topMarginOffset;

    private final View dot1;
    private final View dot2;
    private final View dot3;

    private ObjectAnimator dot1Animator;
    private ObjectAnimator dot2Animator;
    private ObjectAnimator dot3Animator;

    public TypingHolder(@NonNull View itemView) {
        super(itemView);

        // Zero means the offsets have not been computed yet, so the conversion normally runs once.
        // Both offsets are negative, which lifts the dots and the row upward.
        if (bounceOffset == 0 || topMarginOffset == 0) {
            Context context = itemView.getContext();
            bounceOffset = DimenUtils.dpToPx(context, -5);
            topMarginOffset = DimenUtils.dpToPx(context, -11);
        }
        dot1 = itemView.findViewById(R.id.crisp_sdk_compose_dot_1);
        dot2 = itemView.findViewById(R.id.crisp_sdk_compose_dot_2);
        dot3 = itemView.findViewById(R.id.crisp_sdk_compose_dot_3);

        applyTheme(itemView.getContext());
        createAnimators();
    }

    private void createAnimators() {
        // In each 1500 ms cycle a dot rests until 0.17 (about 255 ms), rises to bounceOffset at
        // 0.42 (630 ms), is back down by 0.67 (1005 ms) and rests until the end.
        PropertyValuesHolder happyWithTranslationYAnimations = PropertyValuesHolder.ofKeyframe(
                "translationY",
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.17f, 0),
                Keyframe.ofFloat(0.42f, bounceOffset),
                Keyframe.ofFloat(0.67f, 0),
                Keyframe.ofFloat(1, 0)
        );
        dot1Animator = ObjectAnimator.ofPropertyValuesHolder(dot1, happyWithTranslationYAnimations);
        dot1Animator.setDuration(1500);
        dot1Animator.setRepeatCount(ObjectAnimator.INFINITE);

        dot2Animator = ObjectAnimator.ofPropertyValuesHolder(dot2, happyWithTranslationYAnimations);
        dot2Animator.setDuration(1500);
        // Start delays of 0, 250 and 500 ms stagger the dots. A ValueAnimator's start delay
        // applies only before its first run, so this offset stays the same across repeats.
        dot2Animator.setStartDelay(250);
        dot2Animator.setRepeatCount(ObjectAnimator.INFINITE);

        dot3Animator = ObjectAnimator.ofPropertyValuesHolder(dot3, happyWithTranslationYAnimations);
        dot3Animator.setDuration(1500);
        dot3Animator.setStartDelay(500);
        dot3Animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        ThemeColor color = ThemeColor.getThemeColor();
        int colorNormal = color.getRegular(context);
        int colorForeground = color.getReverse(context);
        ColorStateList colorForegroundStateList = ColorUtils.toStateList(colorForeground);

        ((a0.a_2) contentView).c(colorNormal);
        // The dots are tinted with the reverse color, while contentView receives the regular
        // color.
        dot1.setBackgroundTintList(colorForegroundStateList);
        dot2.setBackgroundTintList(colorForegroundStateList);
        dot3.setBackgroundTintList(colorForegroundStateList);
    }

    @Override
    public void applyMargins(boolean compact, boolean adjust) {
        var layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        // The negative top margin pulls the row up toward the one before it. These margins do not
        // change with compact or adjust.
        layoutParams.topMargin = topMarginOffset;
        layoutParams.bottomMargin = MessageViewHolder.bottomSpacing;

        itemView.setLayoutParams(layoutParams);
        itemView.invalidate();
    }

    public void startAnimations() {
        dot1Animator.start();
        dot2Animator.start();
        dot3Animator.start();
    }

    public void stopAnimations() {
        // end() moves each dot to its final keyframe value of 0, so stopped dots sit level.
        dot1Animator.end();
        dot2Animator.end();
        dot3Animator.end();
    }

    @Override
    public void hideContent(boolean compact) {
        // INVISIBLE keeps the space the side view takes up, while the footer is set to GONE and
        // takes up none.
        sideView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.GONE);
    }
}
