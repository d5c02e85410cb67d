/*
 * A ValueHolder whose value can also be replaced through setValue.
 */
package parallel

interface MutableValueHolder<T> : ValueHolder<T> {
    fun setValue(value: T)
}
