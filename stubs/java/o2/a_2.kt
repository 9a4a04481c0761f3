// Stand-in for a library's lazy holder: plain declarations of the members that this app's files use.
package o2

fun interface Source {
    fun a(): Any?
}

class a_2(val a: Source)
