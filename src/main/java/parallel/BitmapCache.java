/*
 * Keeps decoded bitmaps and bitmap drawables in two in-memory caches, each keyed by a digest of
 * the image URI, and shares them through one lazily created instance. Each put and get first turns
 * the URI into a key with DiskBitmapCache.getFileDigest. When that digest is null, a put does
 * nothing and a get returns null. Every read and write holds the static lock, so a cache check and
 * the insert that follows it happen as one step. Media thumbnails get their own key, so a
 * thumbnail and a full bitmap of the same URI occupy separate entries.
 */
package parallel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapDrawableCache;

import java.util.concurrent.locks.ReentrantLock;

public final class BitmapCache {
    /**
     * Set once by getInstance; volatile, so a thread that sees it non-null also sees the fully
     * built caches.
     */
    public static volatile BitmapCache mInstance = null;
    /**
     * Held around every put and get on both caches, and while the instance is created.
     */
    public final static ReentrantLock lock = new ReentrantLock();

    /**
     * 50 MiB for each cache, the budget BitmapLruCacheForLocal gives its two caches.
     */
    private static final int MAX_CAPACITY = 50 * 1024 * 1024;

    public final com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapCache bitmapCache;
    public final BitmapDrawableCache drawableCache;

    public BitmapCache() {
        bitmapCache = new com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapCache(MAX_CAPACITY);
        drawableCache = new BitmapDrawableCache(MAX_CAPACITY);
        // Obtains the DiskBitmapCache instance together with the memory caches; the returned value
        // is not kept.
        DiskBitmapCache.getInstance();
    }

    public static synchronized BitmapCache getInstance() {
        if (mInstance == null) {
            lock.lock();
            try {
                if (mInstance == null) {
                    mInstance = new BitmapCache();
                }
            } finally {
                lock.unlock();
            }
        }
        return mInstance;
    }

    public final void putBitmap(Bitmap bitmapRaw, String uri, boolean mIsMediaThumb) {
        if (bitmapRaw == null) {
            return;
        }

        lock.lock();
        String key;
        try {
            key = DiskBitmapCache.getFileDigest(uri);
            if (key == null) {
                return;
            }

            if (mIsMediaThumb) {
                // Appending the boolean gives the digest followed by "true", a key distinct from
                // the plain digest that full bitmaps use.
                key = key + mIsMediaThumb;
                // An existing entry is kept, so a second put for the same key never replaces the
                // cached bitmap.
                if (bitmapCache.get(key) == null) {
                    bitmapCache.put(key, bitmapRaw);
                }
            } else if (bitmapCache.get(key) == null) {
                bitmapCache.put(key, bitmapRaw);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void putDrawable(BitmapDrawable drawable, String uri) {
        lock.lock();
        String key;
        try {
            key = DiskBitmapCache.getFileDigest(uri);
            if (key == null) {
                return;
            }

            if (drawableCache.get(key) == null) {
                drawableCache.put(key, drawable);
            }
        } finally {
            lock.unlock();
        }
    }

    public final Bitmap getBitmap(String uri, boolean mIsMediaThumb) {
        lock.lock();
        String key;
        try {
            key = DiskBitmapCache.getFileDigest(uri);
            if (key == null) {
                return null;
            }

            if (mIsMediaThumb) {
                // Must build the key exactly as putBitmap does, or thumbnails would never be
                // found.
                return (Bitmap) bitmapCache.get(key + mIsMediaThumb);
            } else {
                return (Bitmap) bitmapCache.get(key);
            }
        } finally {
            lock.unlock();
        }
    }

    public final BitmapDrawable getDrawable(String uri) {
        lock.lock();
        String key;
        try {
            key = DiskBitmapCache.getFileDigest(uri);
            if (key == null) {
                return null;
            }

            return (BitmapDrawable) drawableCache.get(key);
        } finally {
            lock.unlock();
        }
    }
}
