/*
 * Lazily creates a single shared CacheFileNames built from a ListenerAdapter over the application
 * context, using double-checked locking on the CacheFileNames class.
 */
package parallel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ImageLoaderHolder {
   
    @Nullable
    public static volatile CacheFileNames imageLoader;
    @Nullable
    public static volatile LottieCacheProvider memoryCache;

    @Nullable
    public static CacheFileNames getImageLoader(@NonNull Context context) {
        // Taken before the null check, but only the first successful caller's context ends up in
        // the instance; later contexts are ignored.
        Context applicationContext = context.getApplicationContext();
        // The volatile field lets the check outside the lock see a fully built instance.
        if (imageLoader == null) {
            synchronized (CacheFileNames.class) {
                if (imageLoader == null) {
                    imageLoader = new CacheFileNames(new ListenerAdapter(applicationContext, 1));
                }
            }
        }
        return imageLoader;
    }
}
