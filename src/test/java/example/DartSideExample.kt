/*
 * Plays the Dart side against MainActivity under Robolectric, printing each call, reply and status
 * instead of asserting. A queued service start does not run by itself here. runStartedService
 * therefore builds VPNService from the intent the activity queued, and runFor idles the main
 * looper for fixed spans so broadcasts and background core work can land. The script covers small
 * queries, a start with an empty config, a start with a real config, a status poll and a stop.
 */
package example

import android.os.Looper
import channels.MethodInvocation
import com.GalvoMex.jiasuqi.MainActivity
import com.GalvoMex.jiasuqi.VPNService
import com.gun0912.tedpermission.provider.TedPermissionProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import reply.ReplyingResult

/** Starts the app under Robolectric and plays the Dart side: method calls, replies and statuses. */
@RunWith(RobolectricTestRunner::class)
class DartSideExample {
    private val statuses = ArrayList<Int>()

    /**
     * Unlike waiting on a condition, this idles for the whole span, in 10 ms steps.
     */
    private fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun MainActivity.call(method: String, arguments: Any? = null) {
        println("Dart -> $method ${arguments ?: ""}")
        methodCallHandler!!.onMethodCall(MethodInvocation(method, arguments), ReplyingResult { println("   reply: $it") })
    }

    /** Runs the service the way Android would on the intent the activity sent. */
    private fun runStartedService() {
        // Does nothing when no service start was queued.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
        Robolectric.buildService(VPNService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun playTheDartSide() {
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        ShadowVpnService.setPrepareResult(null) // VPN consent was given before
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onStatus = { statuses.add(it); println("   status: $it") }

        activity.call("getFlavor")
        activity.call("getDisplayCountry")
        // If this start queues a service, its empty config makes the service shut itself down.
        activity.call("startVPN", mapOf("config" to ""))
        runStartedService()
        runFor(500)
        // The placeholder line receives the TUN descriptor number once the service starts.
        activity.call("startVPN", mapOf("config" to "mixed-port: 7890\ntun-fd: UBI_TUN_FD"))
        runStartedService()
        runFor(500)
        activity.call("getVPNStatus")
        runFor(300)
        activity.call("stopVPN")
        runFor(500)
        println("statuses received: $statuses")
    }
}
