/*
 * Acts as a no-argument function that returns the dependency picked by kind: system services and
 * the package manager from AppContext.get(), application contexts, holder objects, or a descriptor
 * array. The !! on each getSystemService call throws if that service is unavailable.
 */
package app.tunnel

import android.app.NotificationManager
import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager

import app.config.ConfigHolder
import app.util.AppContext
import app.flags.FlagHolder

import com.GalvoMex.jiasuqi.MyApp

class ServiceSupplier : () -> Any? {
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> AppContext.get().getSystemService(NotificationManager::class.java)!!
            1 -> AppContext.get().getSystemService(ConnectivityManager::class.java)!!
            2 -> AppContext.get().packageManager
            3 -> AppContext.get().getSystemService(PowerManager::class.java)!!
            4 -> AppContext.get().getSystemService(NotificationManager::class.java)!!
            5 -> AppContext.get().getSystemService(WifiManager::class.java)!!
            6 -> AppContext.get().getSystemService(ClipboardManager::class.java)!!
            7 -> MyApp.app.applicationContext
            8 -> ProtectedStorageApp(MyApp.app)
            9 -> ConfigHolder(0)
            10 -> ConfigHolder(1)
            11 -> FlagHolder(1)
            12 -> ConfigHolder(2)
            13 -> {
                // The list is created empty, so the emptiness check yields null and the result is
                // l9.k_2.a.
                val descriptors: Collection<j9.d_2> = ArrayList(0)
                val nonEmpty: Collection<j9.d_2>? = if (!descriptors.isEmpty()) descriptors else null
                nonEmpty?.toTypedArray() ?: l9.k_2.a
            }
            else -> 33554432
        }
    }

    /**
     * Selects kind 13, the descriptor-array branch.
     */
    constructor(owner: l9.m) {
        kind = 13
    }
}
