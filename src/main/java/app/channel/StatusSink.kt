package app.channel

/** Takes each VPN status code on its way to the Dart side. */
fun interface StatusSink {
    fun send(status: Int)
}
