// Stand-in for a platform helper: plain declarations of the members that this app's files use.
package platform

object BuildVersion {
    fun constrain(value: Long, min: Long, max: Long): Long = value.coerceIn(min, max)
}
