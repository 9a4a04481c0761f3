/*
 * Pairs an exit kind with a message in an immutable data class.
 */
package app.tunnel

data class StartResult(val kind: ExitKind, val message: String)
