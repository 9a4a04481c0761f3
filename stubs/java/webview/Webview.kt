// Stand-in for the webview_flutter pigeon types: plain declarations of the members that this app's files use.
package webview

class ChannelError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)

class InstanceManager {
    val removed = ArrayList<Long>()

    fun remove(identifier: Long, callback: RemovalCallback) {
        removed.add(identifier)
    }
}

class Registrar(val instanceManager: Any?)

class InstanceManagerApi(val registrar: Registrar)

class RemovalCallback(val api: InstanceManagerApi)

class StrongReferenceRemoval(val identifier: Long)
