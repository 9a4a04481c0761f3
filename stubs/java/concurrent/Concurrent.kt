// Stand-in for the concurrent-futures library: plain declarations of the members that this app's files use.
package concurrent

import futures.ListenableResult

class FutureCompleter(val future: ListenableResult)

interface FutureResolver {
    fun attachCompleter(completer: FutureCompleter): Any?
}
