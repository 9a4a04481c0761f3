/*
 * Stops a CoreService from a coroutine in one of two ways, chosen by stopProcess. Without the
 * flag, the work goes to service.shutdown with an empty reason. With it, the tun descriptor is
 * closed and cleared, the stop receiver and notifications are cleared, and a status code is
 * broadcast. The service then stops itself and the process is killed.
 */
package app.tunnel;

import android.util.Log;

import app.status.StatusBroadcaster;

import com.GalvoMex.jiasuqi.VPNService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShutdownLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean stopProcess;
    public final CoreService service;

    public ShutdownLambda(CoreService service, Continuation completion, boolean stopProcess) {
        super(2, completion);
        this.stopProcess = stopProcess;
        this.service = service;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((ShutdownLambda) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new ShutdownLambda(this.service, completion, this.stopProcess);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoreService service = this.service;
        VPNService vpnService = service.vpnService;
        ResultKt.throwOnFailure(result);
        if (!this.stopProcess) {
            service.shutdown("", false);
        } else {
            try {
                if (service.tunFd != null) {
                    service.tunFd.close();
                }
            } catch (Exception e) {
                // A failing close is only logged, so teardown continues and tunFd is still
                // cleared.
                Log.w("BoxService", "closeTunFd failed", e);
            }

            service.tunFd = null;
            service.unregisterStopReceiver();
            service.notifications.clear();
            service.state.setValue(VpnState.Starting);
            // 11 is the code the kind-0 StateReceiver branch sends for a Started state.
            StatusBroadcaster.send(vpnService, 11, "");
            vpnService.stopSelf();
            // This ends the whole process, not only the service.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return Unit.INSTANCE;
    }

}
