// Stand-in for the media library's audio capabilities receiver: plain declarations of the members that this app's files use.
package q1

class e_2(@JvmField val i: Any?, @JvmField val h: Any?) {
    var capabilities: Any? = null

    fun a(capabilities: Any?) {
        this.capabilities = capabilities
    }
}
