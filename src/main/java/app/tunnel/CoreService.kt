/*
 * Manages the tunnel core's lifecycle for a VPNService: startService checks the config, opens the
 * TUN, registers a stop receiver and starts the core on its own thread, while requestStop and
 * shutdown tear it down. The state LiveData goes from Stopped to Started on start, from Started to
 * Stopping on requestStop, and to Stopped in shutdown. Receiver registration and state.value
 * writes run on the main thread, so startService suspends and switches there for them.
 */
package app.tunnel

import android.content.IntentFilter
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.status.StatusBroadcaster
import app.util.AppContext
import com.GalvoMex.jiasuqi.VPNService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class CoreService(@JvmField val vpnService: VPNService) {

    @JvmField val state: MutableLiveData<VpnState> = MutableLiveData(VpnState.Stopped)
    @JvmField var config: String? = null
    @JvmField var receiverRegistered: Boolean = false
    @JvmField val timeoutMillis = 5000L

    /**
     * Incremented on each start and handed to that start's CoreStartTask as its generation number.
     */
    @Volatile
    @JvmField var startGeneration = 0

    @JvmField var coreThread: Thread? = null

    @Volatile @JvmField var stopRequested = false
    @JvmField var tunFd: ParcelFileDescriptor? = null

    @JvmField val notifications = VpnNotificationReceiver(state, vpnService)

    /**
     * An IllegalArgumentException from an unregistered receiver is only logged, and the flag is
     * cleared either way.
     */
    fun unregisterStopReceiver() {
        if (receiverRegistered) {
            try {
                vpnService.unregisterReceiver(stopReceiver)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "unregisterReceiver: not registered", e)
            }
            receiverRegistered = false
        }
    }

    /**
     * Uses state.value, so it runs on the main thread; Stopping makes a repeat call return early.
     */
    fun requestStop(restart: Boolean) {
        if (state.value != VpnState.Started) return
        state.value = VpnState.Stopping
        notifications.stop()
        GlobalScope.launch(Dispatchers.IO) {
            CoreStopCoroutine(this@CoreService, restart)()
        }
    }

    /**
     * Must run on the main thread because it sets state.value; startService reaches it through
     * withContext(Dispatchers.Main) on every failure path.
     */
    fun shutdown(message: String, restart: Boolean) {
        unregisterStopReceiver()

        tunFd?.let {
            try {
                it.close()
            } catch (e: Exception) {
                Log.w(TAG, "closeTunFd failed", e)
            }
        }
        tunFd = null

        notifications.stop()

        state.value = VpnState.Stopped

        // restart chooses between the two status broadcasts, and only the restart one carries the
        // message.
        if (restart) {
            StatusBroadcaster.send(vpnService, 32, message)
        } else {
            StatusBroadcaster.send(vpnService, 41, "")
        }

        vpnService.stopSelf()
    }

    @JvmField val stopReceiver = StateReceiver(0, this)

    suspend fun startService() {
        var tunFdInt: Int? = null
        try {
            // Drops any receiver left from an earlier start, so the registration below does not
            // add a second one.
            withContext(Dispatchers.Main) {
                unregisterStopReceiver()
            }

            val configContent = config
            if (configContent.isNullOrEmpty()) {
                Log.e(TAG, "startService: empty config")
                withContext(Dispatchers.Main) {
                    shutdown("empty config", true)
                }
                return
            }

            val fd = vpnService.establishTun()
            if (fd == null) {
                Log.e(TAG, "startService: failed to establish TUN")
                withContext(Dispatchers.Main) {
                    shutdown("failed to establish TUN", true)
                }
                return
            }
            tunFdInt = fd

            // Every occurrence is replaced; for example, with fd 57, "tun: UBI_TUN_FD" becomes
            // "tun: 57".
            val cfg = if (configContent.contains(UBI_TUN_FD)) {
                configContent.replace(UBI_TUN_FD, fd.toString())
            } else {
                Log.w(
                    TAG,
                    "clash config has no UBI_TUN_FD placeholder; " +
                            "TUN fd not injected — backend template must include it"
                )
                configContent
            }

            val logDir = AppContext.get().getExternalFilesDir(null)
                ?.also { it.mkdirs() }
            // When the external dir is null, logDirStr, and so the log, fall back to filesDir.
            val logDirStr = logDir?.path ?: AppContext.get().filesDir.path
            val logPath = File(logDirStr, "clash.log").path

            stopRequested = false
            startGeneration++
            val thisGen = startGeneration
            // postValue is applied later on the main thread, so state.value may still read the old
            // state for a short time.
            state.postValue(VpnState.Started)

            StatusBroadcaster.send(vpnService, 31, "")

            withContext(Dispatchers.Main) {
                vpnService.registerReceiver(
                    stopReceiver,
                    IntentFilter(IntentActions.SERVICE),
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
                receiverRegistered = true
            }

            notifications.start()

            logInfo("core.state.starting", "starting clash core")

            // The core runs on a dedicated thread named clash-core, and coreThread keeps a
            // reference to it.
            val thread = Thread(CoreStartTask(cfg, logPath, logDirStr, this, thisGen), "clash-core")
            coreThread = thread
            try {
                thread.start()
            } catch (t: Throwable) {
                closeOrphanFd(fd)
                // Already closed here, so the outer catch must not close the number again.
                tunFdInt = null
                throw t
            }
        } catch (e: Exception) {
            Log.e(TAG, "startService failed", e)
            tunFdInt?.let { closeOrphanFd(it) }
            withContext(Dispatchers.Main) {
                shutdown(e.message ?: e.toString(), true)
            }
        }
    }

    companion object {
        private const val TAG = "BoxService"

        // Placeholder in the config template that is replaced by the TUN file descriptor.
        private const val UBI_TUN_FD = "UBI_TUN_FD"

        @JvmStatic
        fun closeOrphanFd(fd: Int) {
            try {
                // adoptFd takes ownership of the raw descriptor, so close releases it; failures
                // are only logged.
                ParcelFileDescriptor.adoptFd(fd).close()
            } catch (e: Exception) {
                Log.w(TAG, "closeOrphanFd($fd) failed", e)
            }
        }
    }
}
