// Stand-in for the url_launcher plugin's web view screen.
package io.flutter.plugins.urllauncher

import android.app.Activity

class WebViewActivity : Activity()
