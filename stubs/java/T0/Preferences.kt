// Stand-in for the DataStore preferences: plain declarations of the members that this app's files use.
package T0

class e_2<T>(val a: String)

class b_2(private val map: MutableMap<e_2<*>, Any?>, val frozen: Boolean) {
    fun a(): Map<e_2<*>, Any?> = map

    fun <T> f(key: e_2<T>, value: T) {
        map[key] = value
    }
}
