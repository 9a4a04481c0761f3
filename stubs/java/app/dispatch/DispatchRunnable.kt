// Stand-in for a camera library's dispatch runnable: plain declarations of the members that this app's files use.
package app.dispatch

class DispatchRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    var ran = false

    override fun run() {
        ran = true
    }
}
