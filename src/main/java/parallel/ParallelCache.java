/*
 * Holds one shared LRU cache of Composition objects keyed by strings and limited to 20 entries.
 * The public constructor is kept visible for tests.
 */
package parallel;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public final class ParallelCache {
    public static final ParallelCache INSTANCE = new ParallelCache();
    public final LruCache<String, Composition> cache = new LruCache<>(20);

    @VisibleForTesting
    public ParallelCache() {
    }
}
