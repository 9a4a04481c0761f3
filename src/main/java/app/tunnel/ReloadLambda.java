/*
 * A suspendable two-argument block acting on a CoreService, whose fixed label picks one action per
 * instance. invoke makes a fresh copy through create, bound to the given completion, and runs its
 * invokeSuspend with Unit. Every branch first rethrows a failed resume result, then either calls
 * shutdown with a reason or posts a notification.
 */
package app.tunnel;

import com.GalvoMex.jiasuqi.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The label chooses the action. Labels 0, 2 and 3 shut the service down with a reason, and labels
 * 1 and 4 show a message through notifications.
 */
public final class ReloadLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Values other than 0 to 3 fall to the default branches, so label 7 behaves as 4: create
     * returns a copy labelled 4, which shows the connected notification.
     */
    public final int label;
    public final CoreService service;

    public Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                // throwOnFailure rethrows the exception held by a failed result, so no action runs
                // after a failed resume.
                ResultKt.throwOnFailure(result);
                this.service.shutdown("core reload timed out", true);
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                this.service.notifications.showNotification(R.string.notification_reconnecting);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                this.service.shutdown("empty config", true);
                break;
            case 3:
                ResultKt.throwOnFailure(result);
                this.service.shutdown("failed to establish TUN", true);
                break;
            default:
                ResultKt.throwOnFailure(result);
                this.service.notifications.showNotification(R.string.notification_connected);
        }

        return Unit.INSTANCE;
    }

    /**
     * value is ignored; only service and label are carried into the copy, along with the new
     * completion.
     */
    public Continuation create(Object value, Continuation completion) {
        switch (this.label) {
            case 0:
                return new ReloadLambda(this.service, completion, 0);
            case 1:
                return new ReloadLambda(this.service, completion, 1);
            case 2:
                return new ReloadLambda(this.service, completion, 2);
            case 3:
                return new ReloadLambda(this.service, completion, 3);
            default:
                return new ReloadLambda(this.service, completion, 4);
        }
    }

    /**
     * p1 reaches only create, which ignores it; p2 must be a Continuation or the cast throws.
     */
    public Object invoke(Object p1, Object p2) {
        switch (this.label) {
            case 0:
                return ((ReloadLambda) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ReloadLambda) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ReloadLambda) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((ReloadLambda) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ReloadLambda) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    public ReloadLambda(CoreService service, Continuation completion, int label) {
        // Arity 2 matches Function2.
        super(2, completion);
        this.label = label;
        this.service = service;
    }
}
