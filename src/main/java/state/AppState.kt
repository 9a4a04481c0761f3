package state

/** What the activity keeps between method calls. */
object AppState {
    var lastStartTime: Long = 0L
    var lastActionMillis: Long = 0L
    var currentConfig: String? = null
}
