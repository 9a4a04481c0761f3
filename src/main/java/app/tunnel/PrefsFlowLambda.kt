/*
 * Serves as a three-argument function in one of two modes, set by which constructor runs. The sink
 * constructor sets kind 0, which casts the second argument to VpnStatus and sends its status code
 * to the sink. The arity constructor sets kind 1, which copies preference entries into a T0.b_2
 * data object that lacks them.
 */
package app.tunnel

import app.channel.StatusSink
import kotlin.coroutines.Continuation
import app.runtime.C5_2

class PrefsFlowLambda : Function3<Any?, Any?, Any?, Any?> {

    val kind: Int

    /**
     * Only the kind 0 constructor sets this, and kind 1 never reads it.
     */
    var sink: StatusSink? = null

    constructor(sink: StatusSink, completion: Continuation<Any?>?) {
        kind = 0
        this.sink = sink
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        if (kind != 0) {
            // Copies shared preference entries that the current data does not hold yet.
            val sharedPrefs = p1 as R0.e_2
            val currentData = p2 as T0.b_2
            val keys = currentData.a().keys
            // Names already present in the current data; for these the current values are kept and
            // the matching preference entries are skipped.
            val currentNames = ArrayList<String>(keys.size)
            for (key in keys) {
                currentNames.add(key.a)
            }
            val all = sharedPrefs.a.all
            val filtered = LinkedHashMap<String, Any?>()
            for (entry in all.entries) {
                val keySet = sharedPrefs.b
                var included = true
                // A null key set means every stored preference is taken; otherwise only the listed
                // keys are.
                if (keySet != null) {
                    included = keySet.contains(entry.key)
                }
                if (included) {
                    filtered[entry.key] = entry.value
                }
            }
            val copied = LinkedHashMap<String, Any?>()
            for (entry in filtered.entries) {
                var value = entry.value
                if (value is Set<*>) {
                    // Copies each string set so the result does not share the set object read from
                    // the preferences.
                    value = value.toSet()
                }
                copied[entry.key] = value
            }
            val toMigrate = LinkedHashMap<String, Any?>()
            for (entry in copied.entries) {
                if (!currentNames.contains(entry.key)) {
                    toMigrate[entry.key] = entry.value
                }
            }
            // Starts from a mutable copy of the current entries, and only Boolean, Float, Int,
            // Long, String and Set values are added. For example, preferences {a=1, b=true} with
            // current key a add only b=true.
            val migrated = T0.b_2(currentData.a().toMutableMap(), false)
            for (entry in toMigrate.entries) {
                val name = entry.key
                val value = entry.value
                if (value is Boolean) {
                    migrated.f(C5_2.a(name), value)
                } else if (value is Float) {
                    migrated.f(T0.e_2<Float>(name), value)
                } else if (value is Int) {
                    migrated.f(T0.e_2<Int>(name), value)
                } else if (value is Long) {
                    migrated.f(C5_2.b(name), value)
                } else if (value is String) {
                    migrated.f(C5_2.c(name), value)
                } else if (value is Set<*>) {
                    @Suppress("UNCHECKED_CAST")
                    migrated.f(C5_2.d(name), value as Set<String>)
                }
            }
            return T0.b_2(migrated.a().toMutableMap(), true)
        }
        // Forwards the status code to the sink.
        val status = p2 as VpnStatus
        sink!!.send(status.status)
        return Unit
    }

    constructor(arity: Int, completion: Continuation<Any?>?) {
        kind = 1
    }
}
