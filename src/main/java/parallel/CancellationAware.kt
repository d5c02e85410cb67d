/*
 * A cancellable job that also exposes its CancellationException, which may be null.
 */
package parallel

import java.util.concurrent.CancellationException

interface CancellationAware : CancellableJob {
    override fun cancel(cause: CancellationException?)
    fun getCancellationException(): CancellationException?
}
