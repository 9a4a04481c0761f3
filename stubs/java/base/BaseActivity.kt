// Stand-in for the Flutter host activity and its engine: the Dart UI is not in this repository.
// It holds what the app registers: the method channel's handler and the Dart side's status listener.
package base

import android.app.Activity

import channels.MethodInvocationHandler

open class BaseActivity : Activity() {
    /** The method channel's handler; the Dart side calls it. */
    var methodCallHandler: MethodInvocationHandler? = null

    /** The Dart side's end of the status stream. */
    var onStatus: (Int) -> Unit = {}
}
