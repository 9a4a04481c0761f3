// Stand-in for the transport library's guarded section: plain declarations of the members that this app's files use.
package guard

interface GuardedSection {
    fun runDbTask(): Any?
}
