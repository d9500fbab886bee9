/*
 * Process-wide in-memory bitmap store: one lazily created instance wraps a least-recently-used
 * cache, and callers read and write bitmaps by string key.
 */
package com.share.max.mvp.mainlist.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public final class BitmapCache {
    private static volatile BitmapCache instance = null;

    LruMemoryCache memoryCache;

    private BitmapCache() {
        // Capacity in bytes: 5 * 1024 * 1024 = 5,242,880, so the least recently used bitmaps are
        // evicted once their total size passes 5 MB.
        final int cacheSize = 5 * 1024 * 1024;
        memoryCache = new LruMemoryCache(cacheSize);
    }

    public static BitmapCache getInstance() {
        if(instance == null) {
            synchronized(BitmapCache.class) {
                if(instance == null) {
                    instance = new BitmapCache();
                }
            }
        }

        return instance;
    }

    public final Bitmap getBitmap(String key) {
        // Null or empty keys return null without querying the cache.
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        return memoryCache.get(key);
    }

    public final boolean putBitmap(String key, Bitmap bitmap) {
        return memoryCache.put(key, bitmap);
    }
}
