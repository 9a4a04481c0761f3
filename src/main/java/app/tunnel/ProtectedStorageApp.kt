/*
 * Wraps the app in an Application whose base context is device-protected storage, and returns
 * itself as application context so lookups stay there.
 */
package app.tunnel

import android.app.Application
import android.content.Context

import com.GalvoMex.jiasuqi.MyApp

class ProtectedStorageApp :
    Application {
    override fun getApplicationContext(): Context {
        return this
    }

    constructor(context: MyApp) : super() {
        val storageContext: Context = context.createDeviceProtectedStorageContext()
        attachBaseContext(storageContext)
    }
}
