// Stand-in for a component registrar: plain declarations of the members that this app's files use.
package l9

import j9.d_2

object k_2 {
    @JvmField
    val a = arrayOf<d_2>()
}

class m
