// Stand-in for the camera feature kinds: plain declarations of the members that this app's files use.
package H

enum class b_2 { DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, IMAGE_FORMAT }
