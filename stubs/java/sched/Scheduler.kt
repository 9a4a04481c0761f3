// Stand-in for the transport library's scheduler: plain declarations of the members that this app's files use.
package sched

import common.TransportTarget

fun interface Scheduler {
    fun schedule(target: TransportTarget, attempt: Int, force: Boolean)
}
