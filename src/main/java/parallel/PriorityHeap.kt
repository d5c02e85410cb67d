/*
 * An array-backed binary min-heap whose nodes store their own heap and slot index, so any node can
 * be removed by index. Only poll takes the lock on the heap. insert, removeAt, siftUp and swap do
 * no locking themselves. insert appends a node and sifts it up, and removeAt moves the last node
 * into the gap and sifts it up or down.
 */
package parallel

open class PriorityHeap<T> where T : HeapNode, T : Comparable<T> {
    /**
     * The children of slot i sit at 2i+1 and 2i+2; slots from count onward are null.
     */
    @JvmField
    var array: Array<T?>? = null

    @Volatile
    private var count = 0

    fun isEmpty(): Boolean {
        return count == 0
    }

    fun poll(): T? {
        synchronized(this) { return if (count > 0) removeAt(0) else null }
    }

    fun insert(node: T) {
        node.setHeap(this as kotlinx.coroutines.d.b)
        var array = this.array
        if (array == null) {
            // Storage starts with 4 slots and doubles when full, so the fifth insert grows it from
            // 4 to 8.
            array = arrayOfNulls<HeapNode>(4) as Array<T?>
            this.array = array
        } else if (count >= array.size) {
            array = array.copyOf(2 * count)
            this.array = array
        }
        val n = count
        count = n + 1
        array[n] = node
        node.setIndex(n)
        siftUp(n)
    }

    /**
     * Assumes index is below count. The removed node is returned detached, with no heap and an
     * index of -1.
     */
    fun removeAt(index: Int): T {
        var index = index
        val array = this.array!!
        count--
        if (index < count) {
            swap(index, count)
            val parent = (index - 1) / 2
            // The index > 0 guard is needed because for slot 0, (0 - 1) / 2 truncates to 0, so
            // slot 0 would be compared with itself.
            if (index > 0 && array[index]!! < array[parent]!!) {
                swap(index, parent)
                siftUp(parent)
            } else {
                while (true) {
                    val left = 2 * index + 1
                    if (left >= count) break
                    val right = left + 1
                    val min = if (right < count && array[right]!! < array[left]!!) right else left
                    if (array[index]!! <= array[min]!!) break
                    swap(index, min)
                    index = min
                }
            }
        }
        // After the swap, the node being removed sits in the first free slot, at count.
        val result = array[count]!!
        result.setHeap(null)
        result.setIndex(-1)
        array[count] = null
        return result
    }

    fun siftUp(index: Int) {
        var i = index
        while (i > 0) {
            val array = this.array!!
            val parent = (i - 1) / 2
            // Stops once the parent is no greater than the child, so nodes with equal keys do not
            // swap.
            if (array[parent]!! <= array[i]!!) break
            swap(i, parent)
            i = parent
        }
    }

    fun swap(i: Int, j: Int) {
        val array = this.array!!
        val jNode = array[j]!!
        val iNode = array[i]!!
        array[i] = jNode
        array[j] = iNode
        // Each node's stored index is updated along with the array, so removeAt can find it later.
        jNode.setIndex(i)
        iNode.setIndex(j)
    }
}
