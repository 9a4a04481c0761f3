// Stand-in for the update library's download error handler: it hands the error on as the status.
package M2

import kotlinx.coroutines.flow.FlowCollector

class e_2(val kind: Int, val completion: Any?) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        collector.emit(error)
    }
}
