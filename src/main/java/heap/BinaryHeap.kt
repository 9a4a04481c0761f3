/*
 * Array-backed binary min-heap of J_2 nodes ordered by compareTo, which writes each node's array
 * index into its b so removeAt can take a node from any slot. add appends a node and sifts it up.
 * removeAt moves the last node into the gap and sifts it up or down, and swap keeps each node's b
 * equal to its slot. The size lives in a volatile field reached only through sizeUpdater; none of
 * the methods lock the array.
 */
package heap

import X8.J_2
import X8.K_2

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Owns a heap-implementation of nodes. The node with the lowest value will be at the root of the binary tree.
 */
open class BinaryHeap {
    /**
     * Null until the first add, which allocates capacity 4; it is doubled whenever full.
     */
    @JvmField
    var heap: Array<J_2?>? = null

    /** Read and written only through [sizeUpdater], which looks this field up by name. */
    @Volatile
    private var `_size$volatile` = 0

    fun add(node: J_2) {
        node.c(this as K_2)
        var copy = heap
        var top = sizeUpdater.get(this)
        if (copy == null) {
            copy = arrayOfNulls(4)
            heap = copy
        } else if (top >= copy.size) {
            // Example: a fifth add sees top = 4 and size 4, so the array grows to 8.
            copy = copy.copyOf(top * 2)
            heap = copy
        }
        copy[top] = node
        node.b = top
        sizeUpdater.set(this, ++top)

        // top was already incremented, so top - 1 is the new node's slot.
        siftUp(top - 1)
    }

    fun removeAt(position: Int): J_2 {
        val copy = heap!!
        // The size is decremented first, so top becomes the index of the last node; position must
        // be below the old size.
        sizeUpdater.set(this, sizeUpdater.get(this) - 1)
        val top = sizeUpdater.get(this)

        // When position equals top, the last node itself is removed and no reordering is needed.
        if (position < top) {
            swap(position, top)
            // Example: position 5 has parent (5 - 1) / 2 = 2.
            val parentPosition = (position - 1) / 2

            // The node moved in from the end may be smaller than its new parent or larger than its
            // children; only one case can hold, so it sifts in one direction.
            if (position > 0 && copy[position]!!
                    .compareTo(copy[parentPosition]!!) < 0
            ) {
                swap(position, parentPosition)
                siftUp(parentPosition)
            } else {
                var current = position
                var child: Int

                while (current * 2 + 1 < top) {
                    child = current * 2 + 1

                    // Choose the smaller of the two children
                    if (child + 1 < top && copy[child + 1]!!.compareTo(copy[child]!!) < 0) {
                        child++
                    }

                    if (copy[current]!!.compareTo(copy[child]!!) > 0) {
                        swap(current, child)
                        current = child
                    } else {
                        break
                    }
                }
            }
        }

        // After the swap, the node being removed sits in the vacated last slot.
        val result = copy[top]!!
        result.c(null)
        result.b = -1
        // Clearing the slot stops the array from holding a reference to the removed node.
        copy[top] = null
        return result
    }

    fun siftUp(position: Int) {
        var current = position

        // Stops at the root or when the parent compares less than or equal, so equal nodes are
        // never swapped.
        while (current > 0) {
            val copy = heap!!
            val parentPosition = (current - 1) / 2

            val parent = copy[parentPosition]!!
            val element = copy[current]!!

            val value = parent.compareTo(element)

            if (value > 0) {
                swap(current, parentPosition)
                current = parentPosition
            } else {
                break
            }
        }
    }

    fun swap(index1: Int, index2: Int) {
        val copy = heap!!
        val node1 = copy[index1]!!
        val node2 = copy[index2]!!

        copy[index1] = node2
        copy[index2] = node1

        node2.b = index1
        // Both b fields are updated so each node's recorded index matches its new slot.
        node1.b = index2
    }

    companion object {
        @JvmField
        val sizeUpdater: AtomicIntegerFieldUpdater<BinaryHeap> =
            AtomicIntegerFieldUpdater.newUpdater(BinaryHeap::class.java, "_size\$volatile")
    }
}
