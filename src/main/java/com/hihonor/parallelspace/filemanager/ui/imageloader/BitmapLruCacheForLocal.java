package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide holder of two in-memory caches keyed by DiskBitmapCache file digests, with every
 * access serialized on one static lock.
 */
public final class BitmapLruCacheForLocal {
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes for each cache, so the two caches together may hold up
     * to 100 MiB.
     */
    private static final int MAX_CAPACITY = 50 * 1024 * 1024;
    private static volatile BitmapLruCacheForLocal sBitmapLruCacheForLocal;
    private static final ReentrantLock REENTRANT_LOCK = new ReentrantLock();
    private final BitmapCache mImageCaches;
    private final BitmapDrawableCache mApkImageCaches;

    private BitmapLruCacheForLocal() {
        mImageCaches = new BitmapCache(MAX_CAPACITY);
        mApkImageCaches = new BitmapDrawableCache(MAX_CAPACITY);
        DiskBitmapCache.getInstance();
    }

    /**
     * 获取BitmapLruCacheForLocal实例
     * 
     * @return BitmapLruCacheForLocal实例
     */
    public static synchronized BitmapLruCacheForLocal getInstance() {
        // The unlocked check skips locking once the instance exists; the second check under the
        // lock keeps construction to one instance.
        if (sBitmapLruCacheForLocal == null) {
            REENTRANT_LOCK.lock();
            try {
                if (sBitmapLruCacheForLocal == null) {
                    sBitmapLruCacheForLocal = new BitmapLruCacheForLocal();
                }
            } finally {
                REENTRANT_LOCK.unlock();
            }
        }
        return sBitmapLruCacheForLocal;
    }

    /**
     * add bitmap into LruCache
     *
     * @param bitmap
     *            - bitmap
     * @param path
     *            - local path
     * @param isRoundCorner
     *            - round corner or not
     */
    public void addCacheBitmap(Bitmap bitmap, String path, boolean isRoundCorner) {
        // Null is ignored because LruCache.put throws NullPointerException on a null value.
        if (bitmap == null) {
            return;
        }
        REENTRANT_LOCK.lock();
        try {
            String digest = DiskBitmapCache.getFileDigest(path);
            // Without a digest there is no key, so nothing is stored; the getters return null in
            // the same case.
            if (digest == null) {
                return;
            }
            if (isRoundCorner) {
                // Round-corner bitmaps are keyed as the digest plus "true", so both variants of
                // one file can be cached side by side.
                digest = digest + isRoundCorner;
                // Existing entries are kept; a second put would replace the entry.
                if (mImageCaches.get(digest) == null) {
                    mImageCaches.put(digest, bitmap);
                }
            } else {
                if (mImageCaches.get(digest) == null) {
                    mImageCaches.put(digest, bitmap);
                }
            }
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }

    public void addCacheBitmapDrawable(BitmapDrawable bitmapDrawable, String path) {
        // Stores under the bare digest; with isRoundCorner false the isFresh flag plays no part in
        // the key.
        addCacheBitmapDrawable(bitmapDrawable, path, false, false);
    }


    /**
     * get bitmap from LruCache
     *
     * @param path
     *            - local path
     * @param isRoundCorner
     *            - round corner or not
     * @return bitmap from LruCache
     */
    public Bitmap getBitmap(String path, boolean isRoundCorner) {
        REENTRANT_LOCK.lock();
        try {
            String digest = DiskBitmapCache.getFileDigest(path);
            if (digest == null) {
                return null;
            }
            Bitmap result;
            if (isRoundCorner) {
                result = mImageCaches.getBitmap(digest + isRoundCorner);
            } else {
                result = mImageCaches.getBitmap(digest);
            }
            return result;
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }

    /**
     * get BitmapDrawable from LruCache
     *
     * @param path
     *            - local path
     * @param isRoundCorner
     *            - round corner or not
     * @return BitmapDrawable from LruCache
     */
    public BitmapDrawable getBitmapDrawable(String path, boolean isRoundCorner) {
        REENTRANT_LOCK.lock();
        try {
            String digest = DiskBitmapCache.getFileDigest(path);
            if (digest == null) {
                return null;
            }
            BitmapDrawable result;
            if (isRoundCorner) {
                result = mApkImageCaches.getBitmapDrawable(digest + isRoundCorner);
            } else {
                result = mApkImageCaches.getBitmapDrawable(digest);
            }
            return result;
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }

    /**
     * add BitmapDrawable into LruCache
     *
     * @param bitmapDrawable
     *            - drawable
     * @param path
     *            - local path
     * @param isRoundCorner
     *            - round corner or not
     */
    public void addCacheBitmapDrawable(BitmapDrawable bitmapDrawable, String path, boolean isRoundCorner,
        boolean isFresh) {
        if (bitmapDrawable == null) {
            return;
        }
        REENTRANT_LOCK.lock();
        try {
            String digest = DiskBitmapCache.getFileDigest(path);
            if (digest == null) {
                return;
            }
            if (isRoundCorner) {
                // Only isRoundCorner is appended here, e.g. the digest plus "true", matching the
                // getters; keys ignore isFresh.
                digest = digest + isRoundCorner;
                if (mApkImageCaches.get(digest) == null) {
                    mApkImageCaches.put(digest, bitmapDrawable);
                }
            } else {
                if (mApkImageCaches.get(digest) == null) {
                    mApkImageCaches.put(digest, bitmapDrawable);
                }
            }
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }

    /**
     * get bitmap from LruCache
     *
     * @param path
     *            - local path
     * @param isRoundCorner
     *            - round corner or not
     * @return bitmap from LruCache
     */
    public Bitmap getBitmap(String path, boolean isRoundCorner, long fileLastModifyTime) {
        REENTRANT_LOCK.lock();
        try {
            // The digest is computed from the path together with fileLastModifyTime.
            String digest = DiskBitmapCache.getFileDigest(path, fileLastModifyTime);
            if (digest == null) {
                return null;
            }
            Bitmap result;
            if (isRoundCorner) {
                result = mImageCaches.getBitmap(digest + isRoundCorner);
            } else {
                result = mImageCaches.getBitmap(digest);
            }
            return result;
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }

    /**
     * get BitmapDrawable from LruCache
     *
     * @param path
     *            - local path
     * @param isRoundCorner
     *            - round corner or not
     * @return BitmapDrawable from LruCache
     */
    public BitmapDrawable getBitmapDrawable(String path, boolean isRoundCorner, long fileLastModifyTime) {
        REENTRANT_LOCK.lock();
        try {
            String digest = DiskBitmapCache.getFileDigest(path, fileLastModifyTime);
            if (digest == null) {
                return null;
            }
            BitmapDrawable result;
            if (isRoundCorner) {
                result = mApkImageCaches.getBitmapDrawable(digest + isRoundCorner);
            } else {
                result = mApkImageCaches.getBitmapDrawable(digest);
            }
            return result;
        } finally {
            REENTRANT_LOCK.unlock();
        }
    }

    /**
     * Clear BitmapCache
     */
    public void clearData() {
        REENTRANT_LOCK.lock();
        try {
            // evictAll runs entryRemoved for every entry; the bitmaps are left to the garbage
            // collector.
            mImageCaches.evictAll();
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }

    /**
     * Clear BitmapDrawableCache
     */
    public void clearDrawable() {
        REENTRANT_LOCK.lock();
        try {
            // Cached RecyclingBitmapDrawable entries are marked uncached; no bitmap is recycled
            // here.
            mApkImageCaches.evictAll();
        } finally {
            REENTRANT_LOCK.unlock();
        }

    }
}
