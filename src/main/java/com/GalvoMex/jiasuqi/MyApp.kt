/*
 * Keeps the created Application in a static field for code without a Context, and supplies a
 * notification manager lazily.
 */
package com.GalvoMex.jiasuqi

import android.app.Application

import app.tunnel.ServiceSupplier

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: MyApp

        val notificationManager = lazy(ServiceSupplier(0))
    }
}
