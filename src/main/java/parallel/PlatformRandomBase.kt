/*
 * Adapts kotlin.random.Random to a java.util.Random supplied by subclasses, reading nextInt
 * straight from it.
 */
package parallel

import kotlin.random.Random

internal abstract class PlatformRandomBase : Random() {
    final override fun nextInt(): Int {
        return getJavaRandom().nextInt()
    }

    abstract fun getJavaRandom(): java.util.Random
}
