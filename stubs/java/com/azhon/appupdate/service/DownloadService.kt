// Stand-in for the update library's download service: it runs the app's download task on the
// current manager and keeps the last status (the file, or the error).
package com.azhon.appupdate.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.tunnel.MultiTaskCoroutine
import com.azhon.appupdate.manager.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadService : Service() {
    lateinit var manager: DownloadManager
    var status: Any? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        manager = DownloadManager.current!!
        GlobalScope.launch(Dispatchers.Main) { MultiTaskCoroutine(1, this@DownloadService)() }
        return START_NOT_STICKY
    }
}
