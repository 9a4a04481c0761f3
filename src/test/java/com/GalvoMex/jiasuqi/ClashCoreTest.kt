/*
 * Checks the native core bridge under Robolectric. It covers three cases: how the core's raw start
 * answer maps to an exit kind, that start blocks its thread until shutdown and writes the config
 * to the log, and that a start task of an older generation ends without changing the service's
 * state or broadcasting a status.
 */
package com.GalvoMex.jiasuqi

import app.tunnel.CoreStartTask
import app.tunnel.StartResult
import app.tunnel.ExitKind
import app.tunnel.VpnState
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClashCoreTest {
    @Test
    fun parseStartResultMapsEachKindOfNativeAnswer() {
        // A null answer is a panic and whitespace alone is success with an empty message. Other
        // text comes back trimmed, as a config error or a start failure.
        assertEquals(ExitKind.PANIC, ClashCore.parseStartResult(null).kind)
        assertEquals(StartResult(ExitKind.SUCCESS, ""), ClashCore.parseStartResult("  \n"))
        assertEquals(StartResult(ExitKind.CONFIG_ERROR, "null pointer in rules"), ClashCore.parseStartResult(" null pointer in rules "))
        assertEquals(StartResult(ExitKind.START_FAILURE, "bind: address in use"), ClashCore.parseStartResult("bind: address in use"))
    }

    @Test
    fun startRunsUntilShutdown() {
        val log = File.createTempFile("clash", ".log")
        var result: StartResult? = null
        val core = Thread { result = ClashCore.start("mode: rule", log.path, log.parent) }.apply { start() }
        // After 300 ms the thread must still be alive, since start blocks until shutdown returns
        // true.
        core.join(300)
        assertTrue(core.isAlive)
        assertTrue(ClashCore.shutdown())
        core.join(5_000)
        assertEquals(StartResult(ExitKind.SUCCESS, ""), result)
        assertEquals("config: mode: rule\n", log.readText())
    }

    @Test
    fun exitOfAnOlderStartGenerationIsIgnored() {
        val service = Robolectric.buildService(VPNService::class.java).create().get().controller
        val log = File.createTempFile("clash", ".log")
        // Passing startGeneration - 1 makes the task stale, so its exit must leave the state
        // Stopped and broadcast nothing.
        val staleRun = Thread(CoreStartTask("mode: rule", log.path, log.parent, service, service.startGeneration - 1)).apply { start() }
        idleUntil("core started") { log.length() > 0 }
        ClashCore.shutdown()
        staleRun.join(5_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(staleRun.isAlive)
        assertEquals(VpnState.Stopped, service.state.value)
        assertTrue(statusesSent().isEmpty())
    }
}
