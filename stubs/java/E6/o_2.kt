// Stand-in for the install state delivery and the update library's download collector: plain declarations of the members that this app's files use.
package E6

import com.azhon.appupdate.service.DownloadService
import kotlinx.coroutines.flow.FlowCollector

class o_2(val scope: Any?, val state: Any?, val completion: Any?, val kind: Int) : suspend (Any?) -> Unit {
    var delivered: Any? = null

    override suspend fun invoke(scope: Any?) {
        delivered = state
    }
}

class b0_2(val kind: Int, val service: DownloadService) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        service.status = value
    }
}
