/*
 * Main screen that turns the result for request code 9199 into a VpnStatus event posted on
 * EventBus. On RESULT_OK it also starts VPNService as a foreground service, passing the current
 * config. onCreate registers stateReceiver for IntentActions.ACTIVITY broadcasts, initialises
 * StatusBroadcaster, sets methodCallHandler and subscribes to EventBus so updates reach onStatus.
 * onDestroy unregisters the receiver and cancels that subscription.
 */
package com.GalvoMex.jiasuqi

import app.tunnel.ActivityHolder
import app.tunnel.IntentActions
import app.tunnel.StateReceiver
import app.tunnel.VpnStatus

import app.channel.StatusSink
import app.status.StatusBroadcaster
import app.tunnel.PrefsFlowLambda
import vpn.channel.CallbackAdapter

import state.AppState

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import bus.EventBus

import kotlinx.coroutines.Job

import base.BaseActivity

class MainActivity : BaseActivity() {
    val permissionCallback: ActivityHolder = ActivityHolder(this)
    val stateReceiver = StateReceiver(
        1,
        this
    )

    /**
     * Null until onCreate stores the EventBus subscription; kept so onDestroy can cancel it.
     */
    private var statusSubscription: Job? = null
    @JvmField var connectionState: Int = -1
    var lastStartMillis: Long = 0L

    companion object {
        const val DEFAULT_FLAG = 0
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are handled only by super.
        if (requestCode == 9199) {
            if (resultCode == RESULT_OK) {
                EventBus.post(
                    EventBus.wrap(
                        VpnStatus(1)
                    )
                )
                // 200ms 内重复的结果不再启动服务
                val now = System.currentTimeMillis()
                // Example: results at 1000 ms and 1150 ms are 150 ms apart, so the second is
                // skipped; a third at 1200 ms passes, because the gap is measured from 1000.
                if (now - AppState.lastStartTime >= 200L) {
                    AppState.lastStartTime = now
                    val serviceIntent = Intent(applicationContext, VPNService::class.java)
                    // VPNService.onStartCommand reads this extra back with getSerializableExtra
                    // and casts it to String.
                    serviceIntent.putExtra("CurrentConfig", AppState.currentConfig)
                    startForegroundService(serviceIntent)
                }
            } else {
                EventBus.post(
                    EventBus.wrap(
                        VpnStatus(0)
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The portrait lock is set on every API level except 26 and 27 (O and O_MR1).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Only this app's broadcasts reach the receiver.
        registerReceiver(stateReceiver, IntentFilter(IntentActions.ACTIVITY), RECEIVER_NOT_EXPORTED)
        StatusBroadcaster.init(MyApp.app, "", 1)
        methodCallHandler = CallbackAdapter(0, this)
        statusSubscription = EventBus.subscribe(PrefsFlowLambda(StatusSink { onStatus(it) }, null))
    }

    override fun onDestroy() {
        // Undoes the registration from onCreate; it runs before super.onDestroy.
        unregisterReceiver(stateReceiver)
        statusSubscription?.cancel()
        super.onDestroy()
    }
}
