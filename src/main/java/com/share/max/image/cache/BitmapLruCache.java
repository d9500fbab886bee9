/*
 * A size-bounded bitmap memory cache for Universal Image Loader that evicts the least recently
 * used entries. Entries sit in an access-ordered LinkedHashMap, so each get moves its key to the
 * most recent end and the first entry in iteration is the next to evict. size holds the summed
 * byte size of the stored bitmaps. put adds the new bitmap's size, subtracts any replaced one,
 * then trims back to maxSize, and clear trims to -1 to drop everything.
 */
package com.share.max.image.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache implements MemoryCache {

    private final LinkedHashMap<String, CacheEntry> map;

    private final int maxSize;
    private int reserve;
    private int size;

    public BitmapLruCache(int maxSize, int reserve) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }

        this.maxSize = maxSize;
        this.reserve = reserve;
        // The third argument, true, selects access order instead of insertion order, which makes
        // the map iterate from least to most recently used.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * For example, 3,145,728 bytes gives 3.0.
     */
    public static float bytesToMegabytes(int bytes) {
        return bytes / 1024.0f / 1024.0f;
    }

    private static int sizeOf(Bitmap value) {
        // Row bytes times height, e.g. 400 row bytes at height 100 gives 40,000 bytes.
        return value == null ? 0 : value.getRowBytes() * value.getHeight();
    }

    // evicts least recently used entries until the total size is at most maxSize
    private void trimToSize(int maxSize) {
        while (true) {
            String key;
            CacheEntry val;
            // The lock is taken once per evicted entry, so other threads can run between
            // evictions.
            synchronized (this) {
                // A negative total, or a nonzero total with no entries, means the sizes went out
                // of step and is reported as an error.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOfBitmap() is reporting inconsistent results!");
                } else if (size > maxSize && !map.isEmpty()) {
                    Map.Entry<String, CacheEntry> toEvict = map.entrySet().iterator().next();
                    if (toEvict == null) {
                        break;
                    }
                    key = toEvict.getKey();
                    val = toEvict.getValue();
                    map.remove(key);
                    size -= sizeOf(val.bitmap);


                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void clear() {
        // Every size is above -1, so entries are evicted until the map is empty.
        trimToSize(-1);
    }

    @Override
    public final Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        synchronized (this) {
            CacheEntry cacheEntry = map.get(key);
            return cacheEntry != null ? cacheEntry.accessBitmap() : null;
        }

    }

    @Override
    public Collection<String> keys() {
        synchronized (this) {
            return new HashSet<String>(map.keySet());
        }
    }

    @Override
    public final boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            return false;
        }
        synchronized (this) {

            // Adding first and subtracting the replaced bitmap afterwards keeps the total right on
            // overwrite: if one key at 40,000 bytes is replaced by 10,000, size ends at 10,000.
            size += sizeOf(value);

            CacheEntry cacheEntry = new CacheEntry(value);
            CacheEntry previous = map.put(key, cacheEntry);
            if (previous != null && previous.bitmap != null) {
                size -= sizeOf(previous.bitmap);
            }
        }
        // Runs outside the lock and may evict the entry just added if that bitmap alone exceeds
        // maxSize.
        trimToSize(maxSize);
        return true;
    }

    @Override
    public final Bitmap remove(String key) {
        if (key == null) {
            return null;
        }
        synchronized (this) {
            Bitmap previous = null;
            CacheEntry cacheEntry = map.remove(key);
            if (cacheEntry != null) {
                size -= sizeOf(cacheEntry.bitmap);
                previous = cacheEntry.bitmap;
            }
            return previous;
        }
    }

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", this.maxSize);
    }
}
