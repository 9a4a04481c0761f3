// Stand-in for the measurement tasks: plain declarations of the members that this app's files use.
package n8

class f_2(val kind: Int, val target: Any?) : Runnable {
    var ran = false

    override fun run() {
        ran = true
    }
}
