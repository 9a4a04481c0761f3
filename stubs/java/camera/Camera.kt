// Stand-in for the camera library: plain declarations of the members that this app's files use.
package camera

import camera.core.CameraRegistry
import camera.core.ImageSource
import java.util.concurrent.Executor
import kotlinx.coroutines.Job

class CameraSurfaceRequest

interface SurfaceRequestSink {
    fun dispatch(request: CameraSurfaceRequest)
}

class CameraRuntime(val repository: CameraRegistry, val executor: Executor) {
    val pendingWork = Job()
}

open class ProcessingReader {
    val lock = Any()
    var pendingCount = 0
    var last: ImageSource? = null

    fun onImage(reader: ImageSource) {
        last = reader
    }
}
