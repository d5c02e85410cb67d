/*
 * Marker class whose text form is always the fixed string Removed[null].
 */
package parallel

internal class RemovedMarker {
    override fun toString(): String =
        "Removed[${null}]"
}
