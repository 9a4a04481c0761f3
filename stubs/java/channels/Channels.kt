// Stand-in for the Flutter method channel types.
package channels

import bridge.ReplySink

class MethodInvocation(val method: String, val arguments: Any?)

/**
 * Unlike Flutter's MethodChannel.Result, this stub has no notImplemented().
 */
interface MethodOutcome {
    fun success(value: Any?)
    fun error(code: String, message: String?, details: Any?)
}

interface MethodInvocationHandler {
    fun onMethodCall(call: MethodInvocation, result: MethodOutcome)
}

interface MessageReply {
    fun onMessage(message: Any?)
}

interface IncomingMessageHandler {
    fun invokeAsync(message: Any?, reply: ReplySink)
}
