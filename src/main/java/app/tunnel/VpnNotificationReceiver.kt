/*
 * Keeps a VPNService in the foreground with an ongoing notification, and registers itself for
 * screen on and off broadcasts while running. start registers once and posts the notification.
 * showNotification reuses one lazily built builder and changes only the text. stop removes the
 * foreground notification and unregisters, and clear cancels notification id 1. The registered
 * flag pairs each registration with one unregistration, since unregistering a receiver that is not
 * registered throws.
 */
package app.tunnel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData

import com.GalvoMex.jiasuqi.MyApp
import com.GalvoMex.jiasuqi.R
import com.GalvoMex.jiasuqi.VPNService

class VpnNotificationReceiver : BroadcastReceiver {
    val builder: Lazy<Any?>
    var registered: Boolean = false
    val service: VPNService

    constructor(owner: MutableLiveData<VpnState>, service: VPNService) : super() {
        this.service = service
        // Built on first access by ActionSupplier kind 0 and then reused, so later notifications
        // keep the same settings.
        builder = lazy(ActionSupplier(0, this))
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> Unit
            Intent.ACTION_SCREEN_ON -> Unit
        }
    }

    fun showNotification(textRes: Int) {
        val manager = MyApp.notificationManager.value as NotificationManager
        // Created before posting because the builder targets the "service" channel; creating it
        // again with the same id does not add a second channel.
        manager.createNotificationChannel(NotificationChannel("service", "GalvoMex service", NotificationManager.IMPORTANCE_LOW))
        Log.e("hah111ah", "111aha")
        val notification = builder.value as NotificationCompat.Builder
        notification.setContentTitle("GalvoMex")
        notification.setContentText(service.getString(textRes))
        // Uses id 1, the same id that clear cancels.
        service.startForeground(1, notification.build())
        Log.e("hahah", "aha")
    }

    /** Listens for screen on and off, and puts the service in the foreground with the notification. */
    fun start() {
        if (!registered) {
            service.registerReceiver(this, IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) })
            registered = true
        }
        showNotification(R.string.notification_connected)
    }

    fun clear() {
        (MyApp.notificationManager.value as NotificationManager).cancel(1)
    }

    fun stop() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        if (registered) {
            service.unregisterReceiver(this)
            registered = false
        }
    }
}
