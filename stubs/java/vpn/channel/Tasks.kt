// Stand-in for the Play services task callbacks: plain declarations of the members that this app's files use.
package vpn.channel

interface PendingTask {
    fun isSuccessful(): Boolean
    fun value(): Any?
    fun error(): Exception?
}

interface SuccessListener {
    fun onResult(value: Any?)
}

interface FailureListener {
    fun onFailure(exception: java.lang.Exception)
}

interface CompletionListener {
    fun handleResult(task: PendingTask)
}
