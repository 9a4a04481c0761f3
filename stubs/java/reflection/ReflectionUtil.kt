// Stand-in for Gson's reflection helper: plain declarations of the members that this app's files use.
package reflection

import java.lang.reflect.Constructor

object ReflectionUtil {
    fun constructorToString(constructor: Constructor<*>): String = constructor.toString()
}
