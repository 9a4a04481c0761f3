/*
 * Drives MainActivity under Robolectric through its method channel handler, as the Dart side
 * would. Each test checks what a call does: the replies sent back, the commands broadcast to the
 * service, the permission or service intents started, and the status codes handed to onStatus.
 * AppState keeps timing and config between calls, and several tests depend on its 300 ms guard
 * between actions, so it is reset before each test.
 */
package com.GalvoMex.jiasuqi

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import app.status.StatusBroadcaster
import app.tunnel.IntentActions
import app.tunnel.VpnStatus
import bus.EventBus
import channels.MethodInvocation
import com.azhon.appupdate.service.DownloadService
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import reply.ReplyingResult
import state.AppState
import vpn.channel.CallbackAdapter
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private val replies = ArrayList<Any?>()
    private val statuses = ArrayList<Int>()

    @Before
    fun startActivity() {
        // AppState is a process-wide object, so times left by an earlier test would otherwise trip
        // the guard.
        AppState.lastActionMillis = 0L
        AppState.lastStartTime = 0L
        AppState.currentConfig = null
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Collects every status the activity passes toward the Dart side, in arrival order.
        activity.onStatus = { statuses.add(it) }
    }

    /**
     * Every reply, whatever the method, is appended to replies in call order.
     */
    private fun call(method: String, arguments: Any? = null) {
        activity.methodCallHandler!!.onMethodCall(MethodInvocation(method, arguments), ReplyingResult { replies.add(it) })
    }

    private fun commandsSent() = broadcastsSent(IntentActions.SERVICE)

    /**
     * Takes the next started-service intent off Robolectric's queue and keeps it only if it
     * targets VPNService. Each call therefore sees a later start.
     */
    private fun startedVpnService() = shadowOf(app).nextStartedService?.takeIf { it.component?.className == VPNService::class.java.name }

    @Test
    fun startRegistersTheChannelHandlerAndTheStatusSink() {
        assertSame(MyApp.app, app)
        assertEquals(1, activity.requestedOrientation)
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === activity.stateReceiver && it.intentFilter.hasAction(IntentActions.ACTIVITY) })
        assertSame(activity, (activity.methodCallHandler as CallbackAdapter).payload)
        // A VpnStatus posted on the EventBus reaches onStatus on the main thread, so the looper is
        // idled until 7 arrives.
        EventBus.post(VpnStatus(7))
        idleUntil("status") { statuses == listOf(7) }
    }

    @Test
    fun startVpnAsksForNotificationsFirstWhenTheyAreOff() {
        // With notifications off, startVPN starts the permission activity for POST_NOTIFICATIONS
        // instead of VPNService, but it still replies with its fixed text.
        shadowOf(MyApp.notificationManager.value as NotificationManager).setNotificationsEnabled(false)
        call("startVPN", mapOf("config" to "cfg"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TedPermissionActivity::class.java.name, intent.component!!.className)
        assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), intent.getStringArrayExtra("permissions"))
        assertEquals(app.getString(R.string.permission_denied_close), intent.getCharSequenceExtra("denied_dialog_close_text"))
        assertEquals(app.getString(R.string.permission_rationale_confirm), intent.getCharSequenceExtra("rationale_confirm_text"))
        assertTrue(intent.getBooleanExtra("setting_button", false))
        assertSame(activity.permissionCallback, TedPermissionActivity.permissionListenerStack.peek())
        val prefs = app.getSharedPreferences("PREFS_NAME_PERMISSION", 0)
        // The permission library marks this permission as requested once, under its first-request
        // key.
        assertEquals(false, prefs.getBoolean("IS_FIRST_REQUEST_android.permission.POST_NOTIFICATIONS", true))
        assertNull(startedVpnService())
        assertEquals(listOf<Any?>("这是执行的结果"), replies)
    }

    @Test
    fun startVpnAsksForVpnConsentThenStartsTheService() {
        // A non-null prepare result means VPN consent is still needed, so the consent intent is
        // started for a result with code 9199.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        call("startVPN", mapOf("config" to "cfg-1"))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(9199, request.requestCode)
        // Cancelling yields status 0 and no service start. Accepting, below, yields 1 and starts
        // VPNService with the config in CurrentConfig.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idleUntil("cancel status") { statuses == listOf(0) }
        assertNull(startedVpnService())

        // Reset so the 300 ms guard does not drop the second start.
        activity.lastStartMillis = 0L
        call("startVPN", mapOf("config" to "cfg-2"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idleUntil("ok status") { statuses == listOf(0, 1) }
        assertEquals("cfg-2", startedVpnService()!!.getStringExtra("CurrentConfig"))
    }

    @Test
    fun startVpnWithConsentGivenStartsTheServiceAndWhenConnectedReloads() {
        ShadowVpnService.setPrepareResult(null)
        call("startVPN", mapOf("config" to "cfg-1"))
        assertEquals("cfg-1", startedVpnService()!!.getStringExtra("CurrentConfig"))
        idleUntil("status") { statuses == listOf(1) }

        // Connection state 2, the state that status 31 sets, makes startVPN broadcast command 5
        // with the new config instead of starting the service again.
        activity.connectionState = 2
        activity.lastStartMillis = 0L
        AppState.lastActionMillis = 0L
        call("startVPN", mapOf("config" to "cfg-2"))
        assertEquals(listOf(5 to "cfg-2"), commandsSent())
        assertNull(startedVpnService())
        assertEquals(listOf<Any?>("这是执行的结果", "这是执行的结果"), replies)
    }

    @Test
    fun stopAndReconnectSendTheirCommandsEvenRightAfterAStatusPoll() {
        // A status poll followed at once by stop and reconnect still sends both commands, 4 and
        // then 8, and each of the three calls replies true.
        call("getVPNStatus")
        call("stopVPN")
        call("reconnectVPN")
        assertEquals(listOf(4 to "", 8 to ""), commandsSent())
        assertEquals(listOf<Any?>(true, true, true), replies)
        idleUntil("statuses") { statuses == listOf(0, 1) }
    }

    @Test
    fun startVpnWithin300MsOfTheLastIsIgnored() {
        ShadowVpnService.setPrepareResult(null)
        // stopVPN stamps the action time, so the startVPN right after it falls inside the 300 ms
        // window. It replies but stores no config and starts nothing.
        call("stopVPN")
        call("startVPN", mapOf("config" to "cfg"))
        assertEquals(listOf<Any?>(true, "这是执行的结果"), replies)
        assertNull(AppState.currentConfig)
        assertNull(startedVpnService())
    }

    @Test
    fun getUpdateDownloadsTheApk() {
        val apk = ByteArray(4096) { it.toByte() }
        // A local HTTP server on a free port serves 4096 known bytes, so the download can be
        // compared byte for byte.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app.apk") { exchange ->
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use { it.write(apk) }
        }
        server.start()
        try {
            call("getUpdate", mapOf("apkUrl" to "http://127.0.0.1:${server.address.port}/app.apk", "apkVersionCode" to 2))
            assertEquals(listOf<Any?>(true), replies)
            val intent = shadowOf(app).nextStartedService
            // getUpdate only starts the download service. The test runs that service from the
            // captured intent and waits until its status becomes the file.
            val service = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1).get()
            idleUntil("download") { service.status != null }
            val file = service.status as File
            // The file lands in the manager's path, named ExampleApp.apk.
            assertEquals(File(service.manager.httpManager!!.path, "ExampleApp.apk"), file)
            assertArrayEquals(apk, file.readBytes())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun smallCommands() {
        call("getDisplayCountry")
        call("getFlavor")
        call("checkVPNAuth")
        call("isVPNPermissions")
        call("moveTaskBack")
        call("backDesktop")
        call("noSuchMethod")
        // An unknown method replies with a fixed error text. The others reply with the locale's
        // display country, the flavor name or true.
        assertEquals(listOf<Any?>(activity.resources.configuration.locales[0].displayCountry, "online", true, true, true, true, "error_code: error_message"), replies)
        call("getVPNStatus")
        call("getVPNStatus")
        // Two polls each reply true, yet only one status-action broadcast to this package is sent.
        assertEquals(listOf<Any?>(true, true), replies.drop(7))
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == app.getString(R.string.vpn_status_action) && it.`package` == app.packageName })
    }

    @Test
    fun serviceStatusesSetTheConnectionStateAndReachTheDartSide() {
        // Each pair maps a service status code to the connection state it sets. Code 3 arrives
        // with the state already 0, so its step waits on nothing, and onStatus sees the new states
        // 1, 3, 2, 4, 0 in order.
        for ((code, state) in listOf(11 to 1, 12 to 3, 31 to 2, 32 to 4, 41 to 0, 3 to 0)) {
            StatusBroadcaster.send(app, code, "")
            idleUntil("state $state") { activity.connectionState == state }
        }
        idleUntil("statuses") { statuses == listOf(1, 3, 2, 4, 0) }
    }
}
