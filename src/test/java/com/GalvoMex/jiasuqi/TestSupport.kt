package com.GalvoMex.jiasuqi

import android.content.Intent
import android.os.Looper
import app.tunnel.IntentActions
import app.tunnel.VpnState
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

/** The status codes the service has broadcast to the activity, with their content. */
fun statusesSent() = shadowOf(app).broadcastIntents.filter { it.action == IntentActions.ACTIVITY }
    .map { it.getIntExtra("key", 0) to it.getStringExtra("content") }

fun coreLog() = File(app.getExternalFilesDir(null), "clash.log").let { if (it.exists()) it.readText() else "" }

/** Starts VPNService as the activity does, and waits until its core runs (it logs its config). */
fun startedService(config: String = "tun-fd: UBI_TUN_FD"): VPNService {
    File(app.getExternalFilesDir(null), "clash.log").delete()
    val service = Robolectric.buildService(VPNService::class.java, Intent().putExtra("CurrentConfig", config))
        .create().startCommand(0, 1).get()
    idleUntil("core started") {
        service.controller.state.value == VpnState.Started && coreLog().contains("config: ${config.substringBefore("UBI_TUN_FD")}")
    }
    return service
}

fun sendCommand(key: Int, content: String = "") {
    app.sendBroadcast(Intent(IntentActions.SERVICE).setPackage(app.packageName).putExtra("key", key).putExtra("content", content))
}
