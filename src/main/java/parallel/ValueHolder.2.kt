package parallel

/**
 * Covariant in T, so a ValueHolder<String> can serve as ValueHolder<Any>.
 */
internal interface ValueHolder<out T> {
    val value: T
}
