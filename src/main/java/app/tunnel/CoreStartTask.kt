package app.tunnel

import android.util.Log
import com.GalvoMex.jiasuqi.ClashCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs the core until it exits, then logs how it exited. Exits from an older
 * start generation are ignored; an exit the user did not request shuts the
 * service down on the main thread.
 */
internal class CoreStartTask(
    private val config: String,
    private val logPath: String?,
    private val cwd: String?,
    private val service: CoreService,
    private val generation: Int,
) : Runnable {
    override fun run() {
        // Blocks until the core exits, and throws NullPointerException if logPath or cwd is null.
        val result = ClashCore.start(config, logPath!!, cwd!!, true)

        // Only PANIC and START_FAILURE count as native faults here.
        val (name, level, nativeFault) = when (result.kind) {
            ExitKind.SUCCESS -> Triple("core.start.success", LogLevel.INFO, false)
            ExitKind.CONFIG_ERROR -> Triple("core.start.config_error", LogLevel.ERROR, false)
            ExitKind.PANIC -> Triple("core.start.panic", LogLevel.ERROR, true)
            ExitKind.START_FAILURE -> Triple("core.start.failure", LogLevel.ERROR, true)
        }
        logEvent(
            level = level, code = name, message = result.message,
            context = mapOf("nativeFault" to nativeFault),
        )

        // Stop and reload bump startGeneration first. An exit from a replaced run must not shut
        // down the newer one.
        if (generation != service.startGeneration) {
            Log.i("BoxService", "onCoreExited: stale generation $generation (current ${service.startGeneration}), ignoring")
            logInfo("core.state.stale-exit", "stale core run gen=$generation exited, ignored")
            return
        }

        if (service.stopRequested) {
            logEvent(LogLevel.INFO, "core.state.stopped", "core stopped (user initiated)", emptyMap())
        } else {
            // Any exit without a stop request is reported as a death with nativeFault forced true,
            // SUCCESS included.
            logEvent(
                LogLevel.ERROR,
                "core.died",
                result.message.ifEmpty { "core exited unexpectedly" },
                mapOf(
                    "nativeFault" to true,
                    "exitKind" to result.kind.name,
                ),
            )
        }

        if (service.stopRequested) return

        // The shutdown is dispatched to the main thread rather than run here.
        GlobalScope.launch(Dispatchers.Main) {
            service.shutdown(result.message, true)
        }
    }
}
