// Stand-in for the update library's managers: d is the APK's address, e its file name, l the
// downloader that keeps the folder (a) and the cancel flag (b).
package com.azhon.appupdate.manager

import android.content.Intent
import com.azhon.appupdate.service.DownloadService
import update.UpdateConfig
import java.io.File

class HttpDownloadManager(val a: String) {
    var b = false
}

class DownloadManager(val config: UpdateConfig) {
    val d = config.apkUrl
    val e = config.apkName
    var l: HttpDownloadManager? =
        HttpDownloadManager(File(config.context.externalCacheDir ?: config.context.cacheDir, "update").path)

    /** Starts the download service on this manager. */
    fun start() {
        current = this
        config.context.startService(Intent(config.context, DownloadService::class.java))
    }

    companion object {
        var current: DownloadManager? = null
    }
}
