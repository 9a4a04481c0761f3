// Stand-in for the update library's entry: it makes the download manager from the settings.
package updater

import com.azhon.appupdate.manager.DownloadManager
import update.UpdateConfig

object UpdateFactory {
    fun create(config: UpdateConfig): DownloadManager? = DownloadManager(config)
}
