// Stand-in for a library's flag holder: plain declarations of the members that this app's files use.
package app.flags

class FlagHolder(val kind: Int)
