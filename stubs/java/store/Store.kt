// Stand-in for the transport library's event store: plain declarations of the members that this app's files use.
package store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import collect.MetricsCollector
import metrics.ClientMetricsData
import metrics.DropReason
import ops.StoreOperation

interface EventStore

interface MetricsStore

fun interface StoreClock {
    fun time(): Long
}

class StoreConfig(val maxAgeMillis: Long)

class EventDatabase(private val db: SQLiteDatabase, val clock: StoreClock, val config: StoreConfig) : EventStore, MetricsStore {
    val dropped = ArrayList<Any?>()

    fun database() = db

    /**
     * Keeps drops in a list, where the transport library's SQLite store writes them to its
     * database.
     */
    fun recordDropped(count: Int, reason: DropReason, source: String?) {
        dropped.add(listOf(count, reason, source))
    }

    fun loadPending(operation: StoreOperation): Iterable<Any?> = emptyList()

    companion object {
        @JvmStatic
        fun readCursor(cursor: Cursor, collector: MetricsCollector): Any = cursor.use { ClientMetricsData() }
    }
}
