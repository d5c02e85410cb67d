package parallel

/**
 * Declares no members; MutableValueHolder adds setValue.
 */
interface ValueHolder<T> {
}
