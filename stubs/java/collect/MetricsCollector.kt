// Stand-in for the transport library's metrics reader: plain declarations of the members that this app's files use.
package collect

class MetricsCollector(val store: Any?, val droppedBySource: MutableMap<Any?, Any?>, val builder: Any?, val kind: Int)
