/*
 * Wraps a Java Class as a ClassHolder. Two instances are equal, and hash alike, exactly when they
 * wrap the same Class. toString adds a note that Kotlin reflection is unavailable.
 */
package parallel

class PlainClassReference(jClass: Class<*>) : Any(), ClassHolder {
    @JvmField
    val jClass: Class<*> = jClass

    override fun getJClass(): Class<*> {
        return jClass
    }

    override fun equals(other: Any?): Boolean {
        return other is PlainClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return "$jClass (Kotlin reflection is not available)"
    }
}
