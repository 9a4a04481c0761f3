// Stand-in for the camera library's core: plain declarations of the members that this app's files use.
package camera.core

import concurrent.FutureCompleter
import futures.ListenableResult

class CameraInstance {
    fun release() = ListenableResult()
}

class CameraRegistry {
    val lock = Any()
    val cameras = LinkedHashMap<Any?, Any?>()
    val releasing = LinkedHashSet<Any?>()
    var deinitFuture: ListenableResult? = null
    var deinitCompleter: FutureCompleter? = null
}

fun interface ImageSource {
    fun acquireLatestImage(): AutoCloseable?
}

interface ImageListener {
    fun onImageAvailable(reader: ImageSource)
}
