// Stand-in for the camera feature: plain declarations of the members that this app's files use.
package F

import H.b_2 as Feature

class b_2(private val feature: Feature) {
    fun a() = feature
}
