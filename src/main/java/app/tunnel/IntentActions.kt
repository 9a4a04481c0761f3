package app.tunnel

import com.GalvoMex.jiasuqi.MyApp

/**
 * Intent actions derived from the installed package name.
 */
internal object IntentActions {
    /**
     * Evaluated once, when the object is first accessed.
     */
    val PACKAGE_NAME: String = MyApp.app.packageName
    val SERVICE = "$PACKAGE_NAME.action.service"
    val ACTIVITY = "$PACKAGE_NAME.action.activity"
}
