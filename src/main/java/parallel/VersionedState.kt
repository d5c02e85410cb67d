package parallel

/**
 * A single value behind a lock, where setValue ignores duplicates and stores null as
 * DeviceUtils.NULL_TOKEN.
 */
internal class VersionedState<T>(initialState: Any?) : SharedFlowBase<Any?>(), MutableValueHolder<T> {
    // An odd version marks an update in progress; concurrent updates bump it by two.
    @JvmField
    var version = 0

    @Volatile
    private var state: Any? = initialState

    override fun setValue(value: T) {
        // The token stands in for null so the stored state is never null.
        val value2: Any = if (value == null) {
            DeviceUtils.NULL_TOKEN
        } else {
            value
        }
        var i2: Int
        synchronized(this) {
            // Setting a value equal to the current one returns at once, with the version
            // unchanged.
            if (this.state == value2) {
                return
            }
            this.state = value2
            i2 = version
            // If another call is mid-update, this one only records itself by adding 2 and returns,
            // leaving the running call to finish.
            if (i2 and 1 != 0) {
                version = i2 + 2
                return
            }
            i2++
            version = i2
        }
        // Each pass checks whether the version moved while the lock was released; if so, it adopts
        // the new value and passes again. For example, from version 4 a call sets 5, a concurrent
        // call bumps it to 7, and the loop sees 7, then settles at 8.
        while (true) {
            synchronized(this) {
                val current: Int = version
                if (current == i2) {
                    version = i2 + 1
                    return
                }
                i2 = current
            }
        }
    }
}
