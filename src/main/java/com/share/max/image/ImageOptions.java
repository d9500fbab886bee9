/*
 * Lazily built, shared display options for Universal Image Loader; every set caches in memory and
 * on disk and decodes bitmaps as RGB_565.
 */
package com.share.max.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.share.max.R;

public class ImageOptions {

    private static DisplayImageOptions maleIconOptions;
    private static DisplayImageOptions plainOptions;
    private static int sequence = 0;

    public static DisplayImageOptions getMaleIconOptions() {
        if (maleIconOptions == null) {
            // The male icon is shown while loading, for an empty uri and on failure.
            maleIconOptions = createBuilder()
                    .showImageOnLoading(R.drawable.icon_male)
                    .showImageForEmptyUri(R.drawable.icon_male)
                    .showImageOnFail(R.drawable.icon_male)
                    .build();
        }
        return maleIconOptions;
    }

    public static DisplayImageOptions getPlainOptions() {
        if (plainOptions == null) {
            plainOptions = createBuilder().build();
        }
        return plainOptions;
    }

    private static DisplayImageOptions.Builder createBuilder() {
        // RGB_565 uses two bytes per pixel with no alpha, half the memory of ARGB_8888.
        return new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
