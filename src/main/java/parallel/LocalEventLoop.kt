/*
 * A per-thread slot for a ThreadEventLoop; each thread reads its own value, which is null until
 * set.
 */
package parallel

internal object LocalEventLoop {
    @JvmField
    val threadLocal: ThreadLocal<ThreadEventLoop> = ThreadLocal<ThreadEventLoop>()
}
