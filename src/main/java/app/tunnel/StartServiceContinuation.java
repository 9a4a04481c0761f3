/*
 * Holds resume data for CoreService.startService. invokeSuspend stores the resumed value, sets the
 * sign bit of labelBits while keeping its low bits, and calls startService again with this same
 * object.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartServiceContinuation extends ContinuationImpl {
    public int labelBits;
    public Object result;
    public String lastTag;
    public String lastHost;
    public int retryCount;
    public Integer lastPort;
    public Integer lastMode;
    public String lastName;
    public final CoreService service;

    public Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.service.startService(this);
    }

    public StartServiceContinuation(CoreService service, ContinuationImpl completion) {
        super(completion);
        this.service = service;
    }

}
