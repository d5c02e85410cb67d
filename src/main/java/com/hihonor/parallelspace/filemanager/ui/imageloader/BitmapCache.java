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
        // LruCache calls this on eviction, remove, replacement by put and evictAll. A bitmap that leaves
        // the cache may still be shown by a view, so it is left to the garbage collector.
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
