/*
 * A coroutine context key tied to a base key and a safe-cast function.
 */
package parallel

import kotlin.coroutines.CoroutineContext

abstract class ContextKeyBase<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>, safeCast: FunctionReferenceBase<CoroutineContext.Element, E?>
) :
    CoroutineContext.Key<E> {
    @JvmField
    val safeCast: FunctionReferenceBase<CoroutineContext.Element?, E?>

    @JvmField
    val topmostKey: CoroutineContext.Key<*>

    init {
        this.safeCast = safeCast as FunctionReferenceBase<CoroutineContext.Element?, E?>
        // Nested keys collapse to the root, so for C based on B based on A, C's topmostKey is A.
        this.topmostKey = if ((baseKey is ContextKeyBase<*, *>)) baseKey.topmostKey else baseKey
    }
}
