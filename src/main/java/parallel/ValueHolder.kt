package parallel

/**
 * Covariant in T, so a ValueHolder<String> can serve as ValueHolder<Any>. MutableValueHolder adds
 * setValue.
 */
interface ValueHolder<out T> {
    val value: T
}
