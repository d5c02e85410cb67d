/*
 * Mutable holder of two nullable values of one type, with equality, hashing and text all based on
 * both values.
 */
package parallel;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ObjectPair<T> {
    @Nullable
    public T first;
    @Nullable
    public T second;

    @Override
    public boolean equals(Object o) {
        // Equality compares against another ObjectPair, using null-safe element comparison.
        if (!(o instanceof ObjectPair)) {
            return false;
        }
        ObjectPair<?> p = (ObjectPair<?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the element hashes, with null counting as 0, so (a, b) and (b, a) hash alike even
        // though they are unequal.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        // Produces text such as "Pair{a b}".
        return "Pair{" + first + " " + second + "}";
    }

    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
