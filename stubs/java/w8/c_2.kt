// Stand-in for a Play Core install listener: plain declarations of the members that this app's files use.
package w8

import Z8.v_2

class c_2(@JvmField val a: v_2)
