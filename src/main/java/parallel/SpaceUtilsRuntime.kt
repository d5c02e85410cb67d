/*
 * Low-level helpers for collections, system properties and coroutine debugging. Two functions copy
 * a collection into an array whose length follows what the iterator actually yields, and
 * nextCapacity sizes hash containers. Others read bounded numeric system properties, with
 * getSystemPropertyInt delegating to getSystemPropertyLong, and walk caller frames to find a debug
 * frame. toDebugString uses getObjectToStringAsHexCode for identity hashes, and no function keeps
 * state between calls.
 */
package parallel

import java.util.Collections
import kotlin.coroutines.CoroutineContext

/**
 * Kotlin stdlib and kotlinx-coroutines internals (symbols, array and capacity helpers, system
 * property reads, debug frame walk) moved unchanged out of SpaceUtils; nothing in the app calls
 * them. This file stays out of the build.
 */
class SpaceUtilsRuntime {

    companion object {

        @JvmField
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        @JvmField
        val REMOVED_TASK = Symbol("REMOVED_TASK", 3)

        @JvmField
        val CLOSED_EMPTY = Symbol("CLOSED_EMPTY", 3)

        @JvmField
        val NULL = Symbol("NULL", 3)

        /**
         * 根据元素数量计算哈希容器的初始容量
         */
        @JvmStatic
        fun nextCapacity(currentSize: Int): Int {
            // Negative sizes pass through unchanged, and sizes below 3 get one more, so 2 gives 3.
            // Otherwise size / 0.75 + 1 lets that many entries fit under a 0.75 load factor, so 12
            // gives 17. From 2^30 upward the result is Int.MAX_VALUE.
            return if (currentSize < 0) {
                currentSize
            } else if (currentSize < 3) {
                currentSize + 1
            } else if (currentSize < 1073741824) {
                (currentSize / 0.75f + 1.0f).toInt()
            } else {
                Int.MAX_VALUE
            }
        }

        /**
         * 读取 long 类型的系统属性，未设置时返回默认值，无法解析或超出范围时抛出异常
         */
        @JvmStatic
        fun getSystemPropertyLong(default: Long, minValue: Long, maxValue: Long, key: String): Long {
            // A property that is unset, or unreadable because of a SecurityException, returns the
            // default with no range check.
            val value = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                null
            } ?: return default

            // A set value must parse as a Long and lie within minValue..maxValue inclusive, or
            // IllegalStateException is thrown. With range 1..10, both "abc" and "11" throw.
            val parsed = value.toLongOrNull()
                ?: throw IllegalStateException("System property '$key' has unrecognized value '$value'")

            if (parsed !in minValue..maxValue) {
                throw IllegalStateException(
                    "System property '$key' should be in range $minValue..$maxValue, but is '$parsed'"
                )
            }

            return parsed
        }

        @JvmStatic
        fun getSystemPropertyInt(
            key: String,
            default: Int,
            minValue: Int = 1,
            maxValue: Int = Int.MAX_VALUE
        ): Int {
            // The range check keeps a parsed value within Int bounds before it is narrowed.
            // Because minValue defaults to 1, a property value of 0 is rejected unless a lower
            // minimum is passed.
            return getSystemPropertyLong(default.toLong(), minValue.toLong(), maxValue.toLong(), key).toInt()
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            // The reported size only sizes the first array. The loop then follows the iterator,
            // trimming the array when it yields fewer elements and growing it when it yields more.
            val size = collection.size
            if (size == 0) return EMPTY_ARRAY
            val it = collection.iterator()
            if (!it.hasNext()) return EMPTY_ARRAY
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // grow by about 1.5x when the collection has more elements than its size reported
                    var newSize = (i * 3 + 1) ushr 1
                    // For large i, i * 3 + 1 overflows and the shift gives a size no larger than
                    // i. The size is then capped at Int.MAX_VALUE - 2, and an array already that
                    // large cannot grow.
                    if (newSize <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    return result.copyOf(i)
                }
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            // For an empty collection, slot 0 of a non-empty given array is set to null to mark
            // where the contents end.
            if (size == 0) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            }
            var i = 0
            // The given array is reused when it is large enough. Otherwise a new array of its
            // runtime component type is created reflectively, so a String array stays a String
            // array.
            var result = if (size <= array.size) {
                array
            } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // grow by about 1.5x when the collection has more elements than its size reported
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    // If the elements run out inside the caller's array, the slot after the last
                    // element is nulled: a length-5 array given 3 elements gets index 3 set to
                    // null. A newly made array is trimmed instead.
                    return if (result === array) {
                        array.also { it[i] = null } // null-terminate
                    } else {
                        result.copyOf(i)
                    }
                }
            }
        }

        /**
         * Returns a debug string for the frame: its own [toString] for a [MarkerFrame], otherwise
         * "text@hash", falling back to "className@hash" if [toString] throws.
         */
        @JvmStatic
        fun toDebugString(stackFrame: StackFrame): String {
            return if (stackFrame is MarkerFrame) {
                stackFrame.toString()
            } else {
                runCatching {
                    val s = stackFrame.toString()
                    val decoratedHash = stackFrame.getObjectToStringAsHexCode()
                    "$s@$decoratedHash"
                }.getOrElse {
                    "${stackFrame.javaClass.name}@${stackFrame.getObjectToStringAsHexCode()}"
                }
            }
        }

        @JvmStatic
        fun singletonMapOf(map: Map<*, *>): Map<Any?, Any?> {
            // Only the first entry is kept, in an immutable single-entry map. An empty map makes
            // next() throw NoSuchElementException.
            val entry = map.entries.iterator().next()
            return Collections.singletonMap(entry.key, entry.value)
        }

        /**
         * Walks up the caller frames looking for a [DebugFrame]; the search stops at an [ImplicitFrame].
         *
         * @param caller the frame where the search begins
         * @param storedContext the context that must contain [CoroutineIdHolder] for the search to run
         */
        @JvmStatic
        fun findCallerContinuation(caller: StackFrame, storedContext: CoroutineContext)
                : DebugFrame? {
            if (caller !is CallerFrame) return null

            if (storedContext[CoroutineIdHolder] == null) return null

            var frame: CallerFrame = caller
            var found: DebugFrame? = null
            while (frame !is ImplicitFrame) {
                // The walk steps up before testing, so the starting frame itself is never
                // returned. It ends at a null caller, at the first DebugFrame, or once the frame
                // reached is an ImplicitFrame.
                frame = frame.callerFrame ?: break
                if (frame is DebugFrame) {
                    found = frame
                    break
                }
            }
            if (found != null) {
                return found
            }
            return found
        }

        /**
         * hex identity
         *
         * @return string
         */
        @JvmStatic
        fun Any.getObjectToStringAsHexCode(): String {
            // Uses the identity hash rather than any overridden hashCode, so an identity hash of
            // 255 prints as ff.
            return java.lang.Integer.toHexString(System.identityHashCode(this))
        }
    }
}
