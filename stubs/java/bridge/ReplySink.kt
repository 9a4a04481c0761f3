// Stand-in for a Flutter binary messenger's reply.
package bridge

fun interface ReplySink {
    fun onMessage(reply: Any?)
}
