// Stand-in for the Flutter text input types: plain declarations of the members that this app's files use.
package input

import concurrent.FutureCompleter

fun interface KeyResponse {
    fun complete(handled: Boolean)
}

class PendingRequest {
    var completer: FutureCompleter? = null
}
