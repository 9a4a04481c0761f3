/*
 * Data class holding a session id, timestamp and string extras; equality compares all three.
 */
package events

public data class EventMetadata(
    public val sessionId: String,
    public val timestamp: Long,
    public val additionalCustomKeys: Map<String, String>,
)
