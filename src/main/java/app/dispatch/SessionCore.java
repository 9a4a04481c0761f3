/*
 * Groups the mutable state of one dispatch session around a host callback and a config. The
 * constructor creates the owned queue, the two read buffers and a slot array sized to 16. It sets
 * pendingState to DEFAULT and timeout to one above Long.MIN_VALUE, and leaves sequence at 0 and
 * currentState null.
 */
package app.dispatch;

import androidx.datastore.preferences.protobuf.k_2;

import app.buffer.ReadBuffer;
import app.state.ServiceState;

public final class SessionCore {
    public final CallbackAdapter host;
    public final ServiceConfig config;
    public final CoroutineQueue queue;
    public final ReadBuffer pendingReads;
    public final ReadBuffer pendingWrites;
    public final k_2 slots;
    public long sequence;
    public ServiceState currentState;
    public ServiceState pendingState;
    public long timeout;

    public SessionCore(CallbackAdapter host, ServiceConfig config) {
        this.host = host;
        this.config = config;
        this.queue = new CoroutineQueue();
        this.pendingReads = new ReadBuffer();
        this.pendingWrites = new ReadBuffer();
        k_2 slotArray = new k_2(3);
        // Capacity is a power of two, so capacity - 1 serves as an index mask
        int capacity = 16;
        // bitCount(16) is 1, so this branch is skipped, capacity stays 16 and the mask is 15.
        if (Integer.bitCount(16) != 1) {
            capacity = Integer.highestOneBit(15) << 1;
        }
        slotArray.b = 0;
        slotArray.c = 0;
        slotArray.e = new long[capacity];
        slotArray.d = capacity - 1;
        this.slots = slotArray;
        this.pendingState = ServiceState.DEFAULT;
        this.timeout = -9223372036854775807L;
    }
}
