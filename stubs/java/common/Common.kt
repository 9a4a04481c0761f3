// Stand-in for the transport library's common types: plain declarations of the members that this app's files use.
package common

class TransportTarget

object Text {
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
