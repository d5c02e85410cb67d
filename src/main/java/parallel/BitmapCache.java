package parallel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide cache of bitmaps and drawables keyed by the file digest of a URI. Every access
 * holds the one static lock.
 */
public final class BitmapCache {
    public static volatile BitmapCache mInstance = null;
    public final static ReentrantLock lock = new ReentrantLock();

    public final ImageLruCache bitmapCache;
    public final ImageLruCache drawableCache;

    public BitmapCache() {
        bitmapCache = new ImageLruCache(0);
        drawableCache = new ImageLruCache(1);
        // Creating this cache also creates the disk cache instance.
        DiskBitmapCache.getInstance();
    }

    /**
     * Lazily creates the single instance on first call.
     */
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
            // No digest means nothing is cached; the getters return null in that case.
            if (key == null) {
                return;
            }

            if (mIsMediaThumb) {
                // Media thumbnails use the digest with "true" appended, so a thumbnail and a full
                // bitmap of one URI are separate entries.
                key = key + mIsMediaThumb;
                // An existing entry is kept, so the first bitmap stored under a key wins.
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

    public final void putDrawable(CachedBitmapDrawable drawable, String uri) {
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
