package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 位图缓存
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * 获取位图
     * @param path 路径
     * @return 位图
     */
    public Bitmap getBitmap(String path) {
        return get(path);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // Size is counted in bytes, so maxSize is a byte budget rather than an entry count.
        return value.getByteCount();
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // LruCache calls this on eviction, remove, replacement by put and evictAll, so a bitmap is
        // recycled once it leaves the cache.
        if (oldValue != null && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }
}
