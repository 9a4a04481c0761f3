/*
 * Sends a view click to one of three static handlers, chosen by the kind fixed at construction.
 * The target must match that kind, because it is cast without a check.
 */
package im.crisp.client.internal.messages;

import android.view.View;

import im.crisp.client.internal.data.Content;

public final class ClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 treats target as a ClickableHolder and kind 1 as a TappableHolder. Any other
        // value treats target as Content.
        switch (this.kind) {
            case 0:
                ClickableHolder.handleClick((ClickableHolder)this.target, view);
                return;
            case 1:
                TappableHolder.handleTap((TappableHolder)this.target, view);
                return;
            default:
                ContentClickHandler.handleClick((Content)this.target, view);
                return;
        }
    }
}
