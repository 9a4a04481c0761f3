package service

import android.content.Context
import android.content.Intent

import app.tunnel.IntentActions

/** Commands from the activity to the service, as broadcasts to this package only. */
object VpnCommands {
    fun send(context: Context, content: String, key: Int) {
        context.sendBroadcast(
            Intent(IntentActions.SERVICE).setPackage(context.packageName)
                .putExtra("key", key).putExtra("content", content)
        )
    }
}
