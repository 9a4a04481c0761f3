// Stand-in for the DataStore shared preferences migration: plain declarations of the members that this app's files use.
package R0

import android.content.SharedPreferences

class e_2(val a: SharedPreferences, val b: Set<String>?)
