// Stand-in for the media library's audio capabilities: plain declarations of the members that this app's files use.
package q1

import android.content.Context
import android.content.Intent

object b_2 {
    @JvmStatic
    fun b(context: Context, intent: Intent, i: Any?, h: Any?): Any? = intent
}
