/*
 * Disposable handle offering childCancelled, which takes a Throwable and answers with a Boolean.
 */
package parallel

interface ChildCancellable : Disposable {
    fun childCancelled(th: Throwable): Boolean
}
