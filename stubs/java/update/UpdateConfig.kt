// Stand-in for the update library's settings: what the app hands it.
package update

import android.content.Context

class UpdateConfig(val context: Context) {
    var smallIcon = 0
    var apkUrl = ""
    var apkName = ""
    var dialogImage = 0
    var buttonColor = 0
    var progressBarColor = 0
    var versionCode = 0
    var versionName = ""
    var apkSize = ""
    var description = ""
    var forceUpdate = false
}
