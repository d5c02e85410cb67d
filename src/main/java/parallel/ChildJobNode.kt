/*
 * A job node whose childCancelled answers true for a CancellationException and otherwise returns
 * what onChildCancelled returns on the job from getJob. The job is fetched before the cause is
 * checked.
 */
package parallel

import java.util.concurrent.CancellationException

internal class ChildJobNode : CancellingJobNode(), ChildCancellable {
    override fun invoke(cause: Any) {
        val th: Throwable = cause as Throwable
        getJob()
        throw NullPointerException()
    }

    override fun childCancelled(th: Throwable): Boolean {
        val parent: JobCore = getJob()
        if (th is CancellationException) {
            return true
        }
        return parent.onChildCancelled(th)
    }

    override fun handleCause(cause: Throwable) {
        getJob()
        throw NullPointerException()
    }
}
