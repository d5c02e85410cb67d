/*
 * Holds BitmapDrawables in an LruCache keyed by string, with its budget counted in the bytes of
 * each drawable's bitmap. When an entry leaves, a RecyclingBitmapDrawable is marked as no longer
 * cached.
 */
package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 位图drawable缓存
 */
public class BitmapDrawableCache extends LruCache<String, BitmapDrawable> {

    /**
     * maxSize is a byte budget, because sizeOf counts bitmap bytes.
     */
    public BitmapDrawableCache(int maxSize) {
        super(maxSize);
    }

    /**
     * 获取位图drawable
     * @param path 路径
     * @return 位图
     */
    public BitmapDrawable getBitmapDrawable(String path) {
        return get(path);
    }

    @Override
    public int sizeOf(String key, BitmapDrawable value) {
        if (value != null) {
            final Bitmap bitmap = value.getBitmap();
            if (bitmap != null) {
                return bitmap.getByteCount();
            }
        }
        return -1;
    }

    @Override
    public void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        // LruCache calls this on eviction, removal, replacement by put and evictAll. Only
        // RecyclingBitmapDrawable values get their cached flag cleared.
        if (oldValue instanceof RecyclingBitmapDrawable) {
            final RecyclingBitmapDrawable recycling = (RecyclingBitmapDrawable) oldValue;
            recycling.setIsCached(false);
        }
    }
}
