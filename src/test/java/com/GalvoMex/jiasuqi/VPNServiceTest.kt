/*
 * Runs VPNService under Robolectric with VPN consent already given, and drives it through
 * broadcast commands, start intents, a revoke and core exits. Most tests start it with
 * startedService, which waits until the core has logged its config. They then stop it with command
 * 4 and check the stop path: status 41 last, stopSelf called and the core thread ended. Statuses
 * here are the codes the service broadcasts to the activity, with their content.
 */
package com.GalvoMex.jiasuqi

import android.app.NotificationManager
import android.content.Intent
import app.tunnel.VpnState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VPNServiceTest {
    @Before
    fun vpnConsentGiven() {
        ShadowVpnService.setPrepareResult(null)
    }

    /**
     * A null core thread counts as ended.
     */
    private fun assertStoppedByUser(service: VPNService) {
        idleUntil("stopped") { service.controller.state.value == VpnState.Stopped }
        assertEquals(41 to "", statusesSent().last())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(service.controller.coreThread?.isAlive ?: false)
    }

    @Test
    fun startRunsTheCoreOnTheTunDescriptorAndShowsTheNotification() {
        val service = startedService()
        // The placeholder in the config is replaced by the TUN descriptor number, which must be
        // above 2, past standard input, output and error.
        val fd = Regex("config: tun-fd: (\\d+)").find(coreLog())!!.groupValues[1].toInt()
        assertTrue(fd > 2)
        assertEquals("clash-core", service.controller.coreThread!!.name)
        assertEquals(listOf(31 to ""), statusesSent())
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("service", notification.channelId)
        assertEquals(R.drawable.cw, notification.smallIcon.resId)
        assertEquals(app.getString(R.string.notification_connected), shadowOf(notification).contentText)
        sendCommand(4)
        assertStoppedByUser(service)
    }

    @Test
    fun emptyConfigEndsTheStart() {
        // An intent without CurrentConfig leaves the config empty. The start then shuts down with
        // restart set, broadcasting 32 with the reason before any core thread exists.
        val service = Robolectric.buildService(VPNService::class.java, Intent()).create().startCommand(0, 1).get()
        idleUntil("shut down") { statusesSent().isNotEmpty() && service.controller.state.value == VpnState.Stopped }
        assertEquals(listOf(32 to "empty config"), statusesSent())
        assertNull(service.controller.coreThread)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun statusQueryAndConfigCommands() {
        val created = Robolectric.buildService(VPNService::class.java).create().get()
        // Query key 1 answers 12 from a service whose core never started; once the core runs, the
        // same query answers 11.
        created.controller.stopReceiver.onReceive(created, Intent().putExtra("key", 1))
        assertEquals(12, statusesSent().last().first)

        val service = startedService()
        sendCommand(1)
        idleUntil("answer") { statusesSent().last().first == 11 }
        // Command 3 stores its content as the service's config.
        sendCommand(3, "tun-fd: UBI_TUN_FD # new")
        idleUntil("config kept") { service.controller.config == "tun-fd: UBI_TUN_FD # new" }
        sendCommand(4)
        assertStoppedByUser(service)
    }

    @Test
    fun reloadRestartsTheCoreOnTheNewConfig() {
        val service = startedService()
        val firstCore = service.controller.coreThread!!
        // Command 5 reloads: the first core thread ends, a new one runs the new config, and 31 is
        // broadcast again. Code 3 broadcasts in between are filtered out.
        sendCommand(5, "tun-fd: UBI_TUN_FD # reloaded")
        idleUntil("reloaded") { coreLog().contains("# reloaded") && service.controller.state.value == VpnState.Started }
        assertFalse(firstCore.isAlive)
        assertTrue(service.controller.coreThread!!.isAlive)
        assertEquals(listOf(31, 31), statusesSent().map { it.first }.filter { it != 3 })
        sendCommand(4)
        assertStoppedByUser(service)
    }

    @Test
    fun stopActionAndRevokeStopAsTheUserDoes() {
        val service = startedService()
        // The stop_vpn_action intent and a VPN revoke both end exactly like a user stop.
        service.onStartCommand(Intent("stop_vpn_action"), 0, 2)
        assertStoppedByUser(service)

        val revoked = startedService()
        revoked.onRevoke()
        assertStoppedByUser(revoked)
    }

    @Test
    fun reconnectStopsWithTheTeardownPath() {
        val service = startedService()
        val core = service.controller.coreThread!!
        // Command 8 tears down instead. The descriptor is cleared, the core ends, notifications
        // are removed, the state is left at Starting, the last status is 11 and the process is
        // killed.
        sendCommand(8)
        idleUntil("torn down") { ShadowProcess.wasKilled(android.os.Process.myPid()) }
        assertEquals(VpnState.Starting, service.controller.state.value)
        assertEquals(11, statusesSent().last().first)
        assertNull(service.controller.tunFd)
        assertFalse(core.isAlive)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun coreExitWithoutStopEndsTheService() {
        val service = startedService()
        // When the core exits without a stop request, the service shuts itself down, broadcasting
        // 32 with empty content.
        ClashCore.shutdown()
        idleUntil("service ended") { service.controller.state.value == VpnState.Stopped }
        assertEquals(32 to "", statusesSent().last())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * The timeout bounds the run in case the reload wait never ends.
     */
    @Test(timeout = 20_000)
    fun reloadGivesUpOnACoreThreadThatDoesNotExit() {
        val service = startedService()
        val stuck = Thread { runCatching { Thread.sleep(60_000) } }.apply { start() }
        val core = service.controller.coreThread
        // A thread sleeping 60 s replaces coreThread, so the reload's wait for it runs out. The
        // service gives up with 32 and "core reload timed out", while the real core still ends.
        // interrupt below frees the sleeper.
        service.controller.coreThread = stuck
        sendCommand(5)
        idleUntil("gave up") { statusesSent().last().first == 32 }
        assertEquals(32 to "core reload timed out", statusesSent().last())
        assertEquals(VpnState.Stopped, service.controller.state.value)
        assertFalse(core!!.isAlive)
        stuck.interrupt()
    }
}
