/*
 * A future that is already complete when built and holds one Float. Both get methods return it at
 * once without blocking, isDone is always true, and cancel always refuses and leaves it
 * uncancelled.
 */
package app.runtime;

import java.util.concurrent.TimeUnit;

public final class ImmediateSuccessFuture implements ObservableFuture {
    public final Float value;

    static {
        new com.google.android.gms.internal.play_billing.z0_2(ImmediateSuccessFuture.class, 1);
    }

    public ImmediateSuccessFuture(Float value) {
        this.value = value;
    }

    @Override
    public final boolean cancel(boolean z) {
        return false;
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) {
        // The timeout is never waited on, but a null unit still fails here with
        // NullPointerException.
        unit.getClass();
        return this.value;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final String toString() {
        return super.toString() + "[status=SUCCESS, result=[" + this.value.toString() + "]]";
    }
}
