/*
 * A job-linked node that acts as a completion handler, a disposable and an incomplete state,
 * always reporting itself active with no handler list. Its text form shows its class, its identity
 * in hex and its job's identity. When getJob throws, the job part reads "uninitialized".
 */
package parallel

import kotlin.UninitializedPropertyAccessException

abstract class JobLinkedNode : CompletionHandlerBase(), Disposable, IncompleteState {
    // Always throws: the job reference is never initialized.
    fun getJob(): JobCore {
        val uninitializedPropertyAccessException: UninitializedPropertyAccessException =
            UninitializedPropertyAccessException("lateinit property ${"job"} has not been initialized")
        // The exception is passed to CrashLogger.sanitizeStackTrace, along with CrashLogger's
        // class name, before it is thrown.
        CrashLogger.sanitizeStackTrace(
            CrashLogger::class.java.name,
            uninitializedPropertyAccessException
        )
        throw uninitializedPropertyAccessException
    }

    final override fun dispose() {
        getJob()
        throw NullPointerException()
    }

    final override fun getList(): HandlerList? {
        return null
    }

    final override fun isActive(): Boolean {
        return true
    }

    final override fun toString(): String {
        // The catch turns the UninitializedPropertyAccessException raised by getJob into the text
        // "uninitialized", so toString still returns a string.
        return "${javaClass.simpleName}@${DeviceUtils.hexIdentity(this)}[job@${
            try {
                DeviceUtils.hexIdentity(
                    getJob()
                )
            } catch (e: UninitializedPropertyAccessException) {
                "uninitialized"
            }
        }]"
    }
}
