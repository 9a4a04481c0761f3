// Stand-in for a library's config holder: plain declarations of the members that this app's files use.
package app.config

class ConfigHolder(val kind: Int)
