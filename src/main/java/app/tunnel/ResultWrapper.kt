/*
 * Holds a ReplyingResult and an int kind; success forwards values unchanged.
 */
package app.tunnel

import reply.ReplyingResult

class ResultWrapper(val result: ReplyingResult, val kind: Int) {
    fun success(value: Any?) {
        result.success(value)
    }
}
