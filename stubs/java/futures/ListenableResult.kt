// Stand-in for a listenable future: plain declarations of the members that this app's files use.
package futures

import java.util.concurrent.Executor

open class ListenableResult {
    fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
}
