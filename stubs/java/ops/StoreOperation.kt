// Stand-in for the transport library's store operation: plain declarations of the members that this app's files use.
package ops

class StoreOperation(val kind: Int)
