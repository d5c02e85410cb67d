/*
 * A state that is always active and has no handler list.
 */
package parallel

class EmptyState : Any(), IncompleteState {
    @JvmField
    val active: Boolean = true

    override fun isActive(): Boolean {
        return active
    }

    override fun getList(): HandlerList? {
        return null
    }

    override fun toString(): String {
        // Since active is always true, this prints "Empty{Active}".
        return "Empty{" + (if (active) "Active" else "New") + '}'
    }
}
