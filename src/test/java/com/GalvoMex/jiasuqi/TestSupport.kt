package com.GalvoMex.jiasuqi

import android.content.Intent
import android.os.Looper
import app.tunnel.IntentActions
import app.tunnel.VpnState
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.VpnCommands
import java.io.File

val app get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [condition] holds, while background work goes on. */
fun idleUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** The keys and contents of the broadcasts sent so far with [action]. */
fun broadcastsSent(action: String) = shadowOf(app).broadcastIntents.filter { it.action == action }
    .map { it.getIntExtra("key", 0) to it.getStringExtra("content") }

/** The status codes the service has broadcast to the activity, with their content. */
fun statusesSent() = broadcastsSent(IntentActions.ACTIVITY)

private fun coreLogFile() = File(app.getExternalFilesDir(null), "clash.log")

fun coreLog() = coreLogFile().let { if (it.exists()) it.readText() else "" }

/** Starts VPNService as the activity does, and waits until its core runs (it logs its config). */
fun startedService(config: String = "tun-fd: UBI_TUN_FD"): VPNService {
    coreLogFile().delete()
    val service = Robolectric.buildService(VPNService::class.java, Intent().putExtra("CurrentConfig", config))
        .create().startCommand(0, 1).get()
    idleUntil("core started") {
        service.controller.state.value == VpnState.Started && coreLog().contains("config: ${config.substringBefore("UBI_TUN_FD")}")
    }
    return service
}

fun sendCommand(key: Int, content: String = "") {
    VpnCommands.send(app, content, key)
}
