// Stand-in for a pigeon pending call: plain declarations of the members that this app's files use.
package pending

class PendingCall(val variant: Int, val reply: Reply) {
    val replyList = ArrayList<Any?>()
    var value: Any? = null
    var error: Exception? = null

    fun complete(value: Any?) {
        this.value = value
    }

    fun fail(error: Exception?) {
        this.error = error
    }

    fun interface Reply {
        fun send(value: Any?)
    }
}
