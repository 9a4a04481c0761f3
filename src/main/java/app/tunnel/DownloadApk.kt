package app.tunnel

import com.azhon.appupdate.manager.HttpDownloadManager
import java.io.File
import java.net.URL
import kotlinx.coroutines.flow.FlowCollector

/** Downloads [apkUrl] into the manager's folder as [apkName], then emits the file. */
internal suspend fun FlowCollector<Any?>.downloadApk(manager: HttpDownloadManager, apkUrl: String, apkName: String) {
    val file = File(manager.path, apkName)
    file.parentFile?.mkdirs()
    URL(apkUrl).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    emit(file)
}
