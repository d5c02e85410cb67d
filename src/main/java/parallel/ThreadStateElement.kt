/*
 * Coroutine context element with a restore hook taking the old state and a text description of a
 * context.
 */
package parallel

import kotlin.coroutines.CoroutineContext

interface ThreadStateElement<S> : CoroutineContext.Element {
    fun restore(oldState: Any?)

    fun describe(context: CoroutineContext): String?
}
