package app.tunnel

import android.util.Log
import com.GalvoMex.jiasuqi.ClashCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

/** Kind 0 starts the service. Any other kind stops the running core and starts
 *  it again; the reload is aborted if the old core thread does not exit in time. */
internal class CoreReloadCoroutine(
    private val kind: Int,
    private val service: CoreService
) {
    suspend operator fun invoke(
    ) {
        if (kind == 0) {
            service.startService()
            return
        }
        // Set before shutdown so that the exiting run logs a user stop and does not shut the
        // service down itself.
        service.stopRequested = true
        // The old run's exit now carries a stale generation and is ignored.
        service.startGeneration++
        ClashCore.shutdown()
        val oldThread = service.coreThread
        if (oldThread != null) {
            oldThread.join(service.timeoutMillis)
            // The join timed out. The restart is skipped and the service is force-stopped on the
            // main thread.
            if (oldThread.isAlive) {
                Log.e("BoxService", "serviceReload: old core thread did not exit within ${service.timeoutMillis}ms — aborting reload")
                logInfo("core.state.reload-timeout", "old core thread stuck, reload aborted")
                withContext(Dispatchers.Main) {
                    forceStopAndClose(service)
                }
                return
            }
        }
        service.coreThread = null
        // The tun descriptor is closed only once no old core thread is left running.
        service.tunFd?.close()
        service.tunFd = null
        service.startService()
    }
}

/** Shuts the service down after a reload timed out, through [ReloadLambda] label 0. */
internal fun forceStopAndClose(service: CoreService) {
    ReloadLambda(service, null, 0).invoke(GlobalScope, null)
}
