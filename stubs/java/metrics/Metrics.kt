// Stand-in for the transport library's metrics: plain declarations of the members that this app's files use.
package metrics

class ClientMetricsData

enum class DropReason { MESSAGE_TOO_OLD }
