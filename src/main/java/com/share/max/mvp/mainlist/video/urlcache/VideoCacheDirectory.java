/*
 * Names a video-cache subfolder inside the app's external cache directory.
 */
package com.share.max.mvp.mainlist.video.urlcache;

import android.content.Context;

import java.io.File;

public class VideoCacheDirectory {
    public static File getCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "video-cache");
    }
}
