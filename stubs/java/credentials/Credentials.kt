// Stand-in for the credentials callbacks: plain declarations of the members that this app's files use.
package credentials

fun interface PrepareCallback {
    fun invoke(value: Any?)
}

fun interface ResultCallback {
    fun invoke(value: Any?)
}
