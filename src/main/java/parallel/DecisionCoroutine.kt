/*
 * Tracks resumption through the _decision field, which is changed atomically by the shared
 * updater.
 */
package parallel

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class DecisionCoroutine<T> : ScopeContinuation<T>() {
    @Volatile
    private var _decision: Int = 0

    override fun afterCompletion(state: Any?) {
        afterResume(state)
    }

    override fun afterResume(state: Any?) {
        // A decision of 0 is moved to 2 by compare-and-set, and the loop rereads and retries if
        // another thread changed it in between. A value other than 0 or 1, such as 2 from an
        // earlier resume, throws "Already resumed".
        do {
            val i: Int = this._decision
            if (i == 0) {
            } else if (i != 1) {
                throw IllegalStateException("Already resumed".toString())
            } else {
                EventReporter.onResumeAfterSuspend()
                throw NullPointerException()
            }
        } while (!updater.compareAndSet(this, i, 2))
    }

    companion object {
        @JvmField
        val updater: AtomicIntegerFieldUpdater<DecisionCoroutine<*>> = AtomicIntegerFieldUpdater.newUpdater(
            DecisionCoroutine::class.java,
            "_decision"
        )
    }
}
