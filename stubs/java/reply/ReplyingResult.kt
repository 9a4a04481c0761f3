// Stand-in for the Flutter method channel's reply: it hands the answer to the Dart side's callback.
package reply

import channels.MethodOutcome

class ReplyingResult(private val onReply: (Any?) -> Unit) : MethodOutcome {
    override fun success(value: Any?) = onReply(value)

    override fun error(code: String, message: String?, details: Any?) = onReply("$code: $message")
}
