/*
 * Returns MyApp's application context; this fails before MyApp.onCreate has run.
 */
package app.util

import android.content.Context

import com.GalvoMex.jiasuqi.MyApp

object AppContext {
    fun get(): Context = MyApp.app.applicationContext
}
