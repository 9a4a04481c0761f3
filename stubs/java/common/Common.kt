// Stand-in for the transport library's common types: plain declarations of the members that this app's files use.
package common

class TransportTarget
