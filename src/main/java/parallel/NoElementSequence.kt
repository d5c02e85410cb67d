/*
 * Singleton ElementSequence whose iterator() returns the same NoElementIterator object on every
 * call.
 */
package parallel

object NoElementSequence : ElementSequence {
    override fun iterator(): Iterator<Void?> {
        return NoElementIterator
    }
}
