// Stand-in for the camera library's surfaces: plain declarations of the members that this app's files use.
package surface

import concurrent.FutureCompleter

class SettableSurface {
    var completer: FutureCompleter? = null
}

class SurfaceOutput {
    var closeCompleter: FutureCompleter? = null
}
