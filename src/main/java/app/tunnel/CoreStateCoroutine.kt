/*
 * Picks one of several unrelated bodies by kind, casting receiver and arg to whatever that body
 * needs, so a kind paired with the wrong argument types fails with ClassCastException. Kinds 0 and
 * 1 shut a CoreService down with a message taken from a start result or an exception. Kinds 2 and
 * 3 return a Boolean. Kinds 4 and 5 act on a T0.b_2 receiver. Any kind above 6 sends a status as a
 * JSON string to an optional callback.
 */
package app.tunnel

import P0.i0_2
import org.json.JSONObject
import app.runtime.C5_2

internal class CoreStateCoroutine(
    private val kind: Int,
    private val receiver: Any?,
    private val arg: Any?
) {
    operator fun invoke(
    ): Any {
        when (kind) {
            0 -> return run {
                val service = receiver as CoreService
                val result = arg as StartResult
                service.shutdown(result.message, true)
                Unit
            }

            1 -> return run {
                val service = receiver as CoreService
                val cause = arg as Exception
                // A message-less exception still gives shutdown a non-null reason through the
                // fixed fallback text.
                service.shutdown(cause.message ?: "startService failed", true)
                Unit
            }

            2 -> return run {
                val self = receiver as i0_2
                val that = arg as i0_2
                // True only when self is a P0.d_2 and its a is not greater than that.a: with a
                // values 3 and 5 it is true, with 5 and 3 it is false.
                self is P0.d_2 && self.a <= that.a
            }

            3 -> return run {
                val preferences = receiver as T0.b_2
                val keyNames = preferences.a().keys.map { key -> key.a }
                val ids = arg as Set<String>
                // An identity check: only that exact set instance returns true here, while an
                // equal but separate set falls through to the key check.
                if (ids === S0.l.a) {
                    true
                } else {
                    // True when any requested key is not present yet.
                    ids.any { it !in keyNames }
                }
            }

            4 -> return run {
                val preferences = receiver as T0.b_2
                val keys = arg as List<String>?
                if (keys != null) {
                    keys.forEach { id -> preferences.d(C5_2.a(id)) }
                } else {
                    // A null list takes this whole-clear path: b() is called first, then the map a
                    // is emptied.
                    preferences.b()
                    preferences.a.clear()
                }
                Unit
            }

            5 -> return run {
                val preferences = receiver as T0.b_2
                @Suppress("UNCHECKED_CAST")
                (arg as (T0.b_2) -> Unit).invoke(preferences)
                Unit
            }

            6 -> return run {
                throw NullPointerException()
            }

            else -> return run {
                // The safe call means a null callback skips building the JSON entirely, and
                // status.a must be an enum because its ordinal is what is sent.
                val status = receiver as x8.d_2
                (arg as J7.g_2?)?.a(
                    JSONObject(
                        mapOf(
                            "status" to status.a.ordinal,
                            "bytesDownloaded" to status.b,
                            "totalBytesToDownload" to status.c,
                            "installErrorCode" to status.d
                        )
                    ).toString()
                )
                Unit
            }
        }
    }
}
