/*
 * Picks one of five unrelated suspend bodies by kind, casting target to the type each one needs.
 * Kind 0 switches to the main thread to ask the VPN service's controller to stop. Kind 1 restarts
 * an APK download on the IO dispatcher and passes its emissions to a collector built around the
 * DownloadService. Kinds 2 and 3 read a value and return it. Any other kind wraps target and emits
 * it on the EventBus.
 */
package app.tunnel

import E6.b0_2
import bus.EventBus
import com.GalvoMex.jiasuqi.VPNService
import com.azhon.appupdate.service.DownloadService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

internal class MultiTaskCoroutine(
    private val kind: Int,
    private val target: Any
) {
    suspend operator fun invoke(
    ): Any? {
        when (kind) {
            0 -> return run {
                val service = target as VPNService
                withContext(Dispatchers.Main) {
                    updateServiceState(service)
                }
                Unit
            }

            1 -> return run {
                val service = target as DownloadService
                // Throws NullPointerException if the manager's httpManager is unset.
                val httpManager = service.manager.httpManager!!
                val manager = service.manager
                val apkUrl = manager.apkUrl
                val apkName = manager.apkName
                // Reset before the download starts so a value left from an earlier run does not
                // carry over.
                httpManager.shouldCancel = false
                // Any earlier download of the same APK is replaced.
                val file = File(httpManager.path, apkName)
                if (file.exists()) {
                    file.delete()
                }
                // Errors thrown inside the flow go to the catch operator instead of propagating,
                // and flowOn runs the download on IO while collection stays in the caller's
                // context.
                flow { downloadApk(httpManager, apkUrl, apkName) }.catch(M2.e_2(3, null))
                    .flowOn(Dispatchers.IO)
                    .collect(b0_2(1, service))
                Unit
            }

            2 -> return run {
                val data = (target as l6.b_2).c.data
                // Only the first value of data is read, so an empty flow or a null value yields an
                // empty map.
                val preferences = data.firstOrNull() as T0.b_2?
                preferences?.a() ?: emptyMap<Any, Any>()
            }

            3 -> return run {
                (target as o2.a_2).a.a()
            }

            else -> return run {
                EventBus.emit(EventBus.wrap(target))
                Unit
            }
        }
    }
}

/** On revoke the service stops as a user stop does. */
internal fun updateServiceState(service: VPNService) {
    service.controller.requestStop(false)
}
