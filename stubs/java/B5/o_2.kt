// Stand-in for the share plugin: plain declarations of the members that this app's files use.
package B5

class o_2(val b: Any?, val c: Any?)
