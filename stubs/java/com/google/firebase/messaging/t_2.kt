// Stand-in for a Firebase builder: plain declarations of the members that this app's files use.
package com.google.firebase.messaging

class t_2(val kind: Int, val flag: Boolean) {
    var b: Any? = null
    var c: Any? = null
    var d: MutableList<Any?>? = null
    var e: Any? = null
}
