// Stand-in for a completed future: plain declarations of the members that this app's files use.
package immediate

import futures.ListenableResult

object CompletedFutures {
    val NULL_FUTURE = ListenableResult()
}
