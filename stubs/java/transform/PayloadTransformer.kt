// Stand-in for the transport library's payload transformer: plain declarations of the members that this app's files use.
package transform

interface PayloadTransformer {
    fun apply(input: Any?): Any?
}
