/*
 * Single-argument function shape mapping a P1 value to an R result.
 */
package parallel

interface FunctionReferenceBase<P1, R> {
    fun invoke(p1: P1): R
}
