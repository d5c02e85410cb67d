/*
 * A coroutine context element whose key is fixed at construction. fold applies the operation once,
 * with this element as its argument. get, minusKey and plus use the CoroutineContext.Element
 * defaults: get returns this element only for a matching key, minusKey then yields an empty
 * context, and plus merges as a standard context.
 */
package parallel

import kotlin.coroutines.CoroutineContext

abstract class LauncherModeHolder(override val key: CoroutineContext.Key<*>) : Any(),
    CoroutineContext.Element {

    public override fun <R> fold(initial: R, operation: Function2<R, CoroutineContext.Element, R>): R {
        return operation.invoke(initial, this)
    }

    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return super.get(key)
    }

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return super.minusKey(key)
    }

    public override fun plus(context: CoroutineContext): CoroutineContext {
        return super.plus(context)
    }
}
