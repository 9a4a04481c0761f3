/*
 * Kotlin front end to a native core that loads two JNI libraries once, when the object is first
 * accessed. It wraps the native start and shutdown calls so that any Throwable is logged and
 * turned into a failure value instead of propagating. start passes tun as 1 or 0 and hands the
 * native string to parseStartResult, which maps it to an ExitKind.
 */
package com.GalvoMex.jiasuqi

import app.tunnel.StartResult
import app.tunnel.ExitKind

import android.util.Log

object ClashCore {
    private const val TAG = "ClashCore"

    init {
        // Runs before any external function below can be called; if a library fails to load, the
        // first access to ClashCore throws.
        System.loadLibrary("clash_ffi")
        System.loadLibrary("clash_jni")
    }

    /** 把 nativeClashStart 的返回字符串解析成 [StartResult]：
     *  - null → PANIC
     *  - 去空白后为空串 → SUCCESS
     *  - 含 "null pointer" → CONFIG_ERROR
     *  - 其他 → START_FAILURE */
    internal fun parseStartResult(s: String?): StartResult {
        if (s == null) {
            return StartResult(ExitKind.PANIC, "clash core panic (caught by catch_unwind, FFI returned null)")
        }
        val trimmed = s.trim()
        return when {
            trimmed.isEmpty() -> StartResult(ExitKind.SUCCESS, "")
            trimmed.contains("null pointer") -> StartResult(ExitKind.CONFIG_ERROR, trimmed)
            else -> StartResult(ExitKind.START_FAILURE, trimmed)
        }
    }

    /** native 返回 1 表示关闭成功；抛异常时返回 false。 */
    fun shutdown(): Boolean {
        val result = try {
            nativeClashShutdown()
        } catch (e: Throwable) {
            Log.e(TAG, "nativeClashShutdown threw", e)
            return false
        }
        // Any other native value, such as 0 or -1, is reported as false, the same as a thrown
        // exception.
        return result == 1
    }

    fun start(
        config: String,
        logPath: String,
        cwd: String,
        tun: Boolean = true
    ): StartResult {
        // Example: tun = true sends 1 to native code, tun = false sends 0.
        val raw: String? = try { nativeClashStart(config, logPath, cwd, if (tun) 1 else 0) }
                           catch (e: Throwable) {
                               Log.e(TAG, "nativeClashStart threw", e)
                               // Returning here exits start directly, so parseStartResult is
                               // skipped and the message is the exception's toString.
                               return StartResult(ExitKind.START_FAILURE, e.toString())
                           }
        return parseStartResult(raw)
    }

    /**
     * Resolved at call time from the libraries loaded in init.
     */
    private external fun nativeClashShutdown(): Int

    private external fun nativeClashStart(config: String, logPath: String, cwd: String, tun: Int): String?
}
