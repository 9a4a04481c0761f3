// Stand-in for Gson's instance creators: plain declarations of the members that this app's files use.
package instances

interface InstanceFactory {
    fun createInstance(): Any?
}

class UnsafeInstantiator {
    fun newInstance(type: Class<*>): Any? = type.getDeclaredConstructor().newInstance()

    companion object {
        val shared = UnsafeInstantiator()
    }
}
