package app.tunnel

import android.util.Log
import com.GalvoMex.jiasuqi.ClashCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

/**
 * Shuts the core down, waits up to the service's timeout for the core thread
 * to exit, then finishes stopping on the main thread.
 */
internal class CoreStopCoroutine(
    private val service: CoreService,
    private val restart: Boolean,
) {
    suspend operator fun invoke() {
        // The flag and generation change before shutdown so that the core's exit is treated as
        // requested.
        service.stopRequested = true
        service.startGeneration++
        Log.i("BoxService", "ClashCore.shutdown ok=${ClashCore.shutdown()}")
        val coreThread = service.coreThread
        if (coreThread != null) {
            coreThread.join(service.timeoutMillis)
            // A timeout is only logged. Stopping continues and coreThread is cleared anyway.
            if (coreThread.isAlive) {
                Log.e("BoxService", "stopService: core thread did not exit within ${service.timeoutMillis}ms")
            }
        }
        service.coreThread = null
        withContext(Dispatchers.Main) {
            stopCore(service, restart)
        }
    }
}

/** Finishes a stop on the main thread through [ShutdownLambda]. */
internal fun stopCore(service: CoreService, restart: Boolean) {
    ShutdownLambda(service, null, restart).invoke(GlobalScope, null)
}
