/*
 * Android VpnService that builds the tunnel interface and drives a CoreService controller.
 * onStartCommand either asks the controller to stop on "stop_vpn_action" or records the config
 * from the intent. Only while the controller is Stopped does it mark it Starting, register its
 * stop receiver once and launch CoreReloadCoroutine on the IO dispatcher. establishTun creates the
 * TUN with IPv4 and IPv6 default routes, excludes this app, stores the interface in the controller
 * and returns a detached fd. onRevoke launches MultiTaskCoroutine.
 */
package com.GalvoMex.jiasuqi

import app.tunnel.CoreReloadCoroutine
import app.tunnel.CoreService
import app.tunnel.IntentActions
import app.tunnel.MultiTaskCoroutine
import app.tunnel.VpnState

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.VpnService
import android.util.Log

import androidx.core.content.ContextCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VPNService : VpnService() {
    val controller = CoreService(this)

    internal fun establishTun(): Int? {
        // prepare returns an Intent when user consent is still needed; this method does not
        // prompt, it just reports failure with null.
        val prepareIntent = VpnService.prepare(this)
        if (prepareIntent != null) {
            Log.e("VPNService", "establishTun: missing VPN permission")
            return null
        }

        val builder = Builder()
            .setSession("DemoTunnel")
            .setMtu(9000)
            .addAddress("172.19.0.1", 30)
            .addRoute("0.0.0.0", 0)
            .addRoute("::", 0)
            .addDnsServer("1.1.1.1")

        // 本 App 自身的流量不走 VPN
        try {
            builder.addDisallowedApplication(packageName)
        } catch (_: PackageManager.NameNotFoundException) {
            // 不可能 —— packageName 就是自己
        }

        // A thrown exception and a null result from establish both end in null, so the lines after
        // this see a non-null descriptor.
        val established = try {
            builder.establish()
        } catch (e: Exception) {
            Log.e("VPNService", "establishTun failed", e)
            return null
        } ?: run {
            Log.e("VPNService", "establishTun: builder.establish() returned null")
            return null
        }
        controller.tunFd = established
        // detachFd hands the raw fd to the caller, who becomes responsible for closing it; the
        // object kept in controller.tunFd no longer owns it.
        return established.detachFd()
    }

    override fun onRevoke() {
        GlobalScope.launch {
            MultiTaskCoroutine(0, this@VPNService)()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            when (intent.action) {
                "stop_vpn_action" -> {
                    controller.requestStop(false)
                    return START_NOT_STICKY
                }
            }
            // The as? cast gives null when the extra is missing or not a String, so a start intent
            // without a config clears the previous one; a null intent leaves it untouched.
            controller.config = intent.getSerializableExtra("CurrentConfig") as? String
        }

        // While Starting or any later state, repeated start intents only update config and launch
        // nothing.
        if (controller.state.value == VpnState.Stopped) {
            controller.state.value = VpnState.Starting
            // The flag stops a second registration of the same receiver on later starts.
            if (!controller.receiverRegistered) {
                val stopAction = getString(R.string.vpn_status_action)
                ContextCompat.registerReceiver(
                    this,
                    controller.stopReceiver,
                    IntentFilter(IntentActions.SERVICE).apply {
                        addAction(stopAction)
                        addAction(Intent.ACTION_USER_PRESENT)
                        addAction("io.example.sfa.SERVICE_CLOSE")
                        addAction("io.example.sfa.SERVICE_RELOAD")
                    }, ContextCompat.RECEIVER_NOT_EXPORTED
                )
                controller.receiverRegistered = true
            }
            // The coroutine runs on the IO dispatcher, off the main thread that runs
            // onStartCommand.
            GlobalScope.launch(Dispatchers.IO) {
                CoreReloadCoroutine(0, controller)()
            }
        }
        return START_NOT_STICKY
    }
}
