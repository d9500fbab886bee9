/*
 * Wraps a cached bitmap and records when it was created or last read through accessBitmap.
 */
package com.share.max.image.cache;

import android.graphics.Bitmap;

public class CacheEntry{
    Bitmap bitmap;
    private long lastAccess = System.currentTimeMillis();

    public CacheEntry(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap accessBitmap() {
        lastAccess = System.currentTimeMillis();
        return bitmap;
    }
}
