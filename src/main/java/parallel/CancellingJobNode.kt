/*
 * Abstract JobLinkedNode subtype with no members of its own; ChildJobNode extends it.
 */
package parallel

internal abstract class CancellingJobNode : JobLinkedNode() {
}
