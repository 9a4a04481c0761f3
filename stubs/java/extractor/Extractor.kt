// Stand-in for the media extractor: plain declarations of the members that this app's files use.
package extractor

class CoroutineQueue(val sampleRate: Long, val totalSamples: Long)

interface TimestampConverter {
    fun scaleIndex(timeUs: Long): Long
}
