// Stand-in for a list helper: plain declarations of the members that this app's files use.
package util

object Lists {
    fun single(value: Any?): List<Any?> = listOf(value)

    fun of(values: Array<out Any?>): List<Any?> = values.toList()
}
