/*
 * Formats each event as a "[core]"-prefixed JSON object and logs it under tag TunnelCore at the
 * level's priority.
 */
package app.tunnel

import android.util.Log
import org.json.JSONObject

fun logEvent(level: LogLevel, code: String?, message: String?, context: Map<String, Any?>) {
    val obj = JSONObject().apply {
        put("code", code)
        put("message", message)
        put("level", level.name.lowercase())
        // An empty context adds no context key, and org.json drops a key whose value is null.
        if (context.isNotEmpty()) put("context", JSONObject(context))
    }
    val line = "[core] $obj"
    when (level) {
        LogLevel.INFO -> Log.i("TunnelCore", line)
        LogLevel.WARNING -> Log.w("TunnelCore", line)
        LogLevel.ERROR -> Log.e("TunnelCore", line)
    }
}

fun logInfo(code: String?, message: String) {
    logEvent(LogLevel.INFO, code, message, emptyMap())
}
