// Stand-in for the update library's managers: the APK's address and file name, and the
// downloader that keeps the folder and the cancel flag.
package com.azhon.appupdate.manager

import android.content.Intent
import com.azhon.appupdate.service.DownloadService
import update.UpdateConfig
import java.io.File

class HttpDownloadManager(val path: String) {
    var shouldCancel = false
}

class DownloadManager(val config: UpdateConfig) {
    val apkUrl = config.apkUrl
    val apkName = config.apkName
    var httpManager: HttpDownloadManager? =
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
