package app.status

import android.content.Context
import android.content.Intent

import app.tunnel.IntentActions

/** Status codes from the service to the activity, as broadcasts to this package only. */
object StatusBroadcaster {
    var tag: String = ""
    var level: Int = 0

    @JvmStatic
    fun init(context: Context, tag: String, level: Int) {
        this.tag = tag
        this.level = level
    }

    @JvmStatic
    fun send(context: Context, code: Int, message: String) {
        context.sendBroadcast(
            Intent(IntentActions.ACTIVITY).setPackage(context.packageName)
                .putExtra("key", code).putExtra("content", message)
        )
    }
}
