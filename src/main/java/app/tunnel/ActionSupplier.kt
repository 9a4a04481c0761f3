/*
 * Acts as a no-argument function whose result is chosen by the kind fixed at construction, with
 * target holding the object that kind works on. Kind 0 builds the ongoing notification builder
 * that VpnNotificationReceiver wraps in lazy. Kind 1 relaunches the app, kind 2 returns a random
 * UUID string, kind 3 maps a feature to a code, and any other kind forms a provider authority.
 * Each branch casts target, so a kind paired with the wrong target fails with ClassCastException.
 */
package app.tunnel

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.GalvoMex.jiasuqi.MainActivity
import com.GalvoMex.jiasuqi.R
import com.GalvoMex.jiasuqi.VPNService

import java.util.UUID

class ActionSupplier : () -> Any? {
    val kind: Int
    val target: Any?

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val receiver = target as VpnNotificationReceiver
                val service: VPNService = receiver.service
                // The "service" channel id must match the channel that
                // VpnNotificationReceiver.showNotification creates before posting the
                // notification.
                val builder = NotificationCompat.Builder(service, "service")
                builder.setShowWhen(false)
                builder.setOngoing(true)
                builder.setContentTitle("GalvoMex")
                builder.setOnlyAlertOnce(true)
                builder.setSmallIcon(R.drawable.cw)
                builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
                // Tapping the notification brings the existing MainActivity to the front instead
                // of stacking a new one.
                builder.setContentIntent(PendingIntent.getActivity(
                    service,
                    0,
                    Intent(service, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                    PendingIntent.FLAG_IMMUTABLE
                ))
                return builder
            }
            1 -> {
                val activity = target as Activity
                val launchIntent: Intent? =
                    activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                if (launchIntent != null) {
                    launchIntent.setPackage(null)
                }
                if (launchIntent != null) {
                    launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(launchIntent)
                return Unit
            }
            2 -> {
                return UUID.randomUUID().toString()
            }
            3 -> {
                val feature = (target as F.b_2).a()
                // 1 is the default, so FPS_RANGE keeps it: VIDEO_STABILIZATION returns 2, and
                // FPS_RANGE returns 1.
                var result = 1
                when (feature) {
                    H.b_2.DYNAMIC_RANGE -> result = 0
                    H.b_2.FPS_RANGE -> {}
                    H.b_2.VIDEO_STABILIZATION -> result = 2
                    H.b_2.IMAGE_FORMAT -> result = 3
                    else -> throw NoWhenBranchMatchedException()
                }
                return result
            }
            else -> {
                val share = target as B5.o_2
                val activity = share.c as Activity?
                val context: Context = activity ?: (share.b as Context)
                return context.packageName + ".flutter.share_provider"
            }
        }
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }
}
