// Stand-in for Firebase sessions: plain declarations of the members that this app's files use.
package sessions

enum class SessionEventType { SESSION_START }

class SessionEventData(val eventType: SessionEventType)

fun interface SessionEventEncoder {
    fun encode(event: SessionEventData): String
}

object SessionEventCodec {
    val ENCODER = SessionEventEncoder { it.eventType.name }
}
