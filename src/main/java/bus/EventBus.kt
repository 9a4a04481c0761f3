package bus

import app.tunnel.MultiTaskCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** App-wide events: each posted value reaches every subscriber, in order, on the main thread. */
object EventBus {
    class Event(val value: Any)

    private val events = MutableSharedFlow<Event>(extraBufferCapacity = 64)

    @JvmStatic
    fun wrap(value: Any): Event = value as? Event ?: Event(value)

    @JvmStatic
    fun post(value: Any) {
        GlobalScope.launch(Dispatchers.Main) { MultiTaskCoroutine(4, value)() }
    }

    suspend fun emit(event: Event) {
        events.emit(event)
    }

    /** [handler] takes (scope, value, null) for each event, as [app.tunnel.PrefsFlowLambda] does. */
    fun subscribe(handler: Function3<Any?, Any?, Any?, Any?>): Job =
        GlobalScope.launch(Dispatchers.Main) { events.collect { handler(this, it.value, null) } }
}
