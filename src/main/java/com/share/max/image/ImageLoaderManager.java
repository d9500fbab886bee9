/*
 * A lazily created singleton that routes image display through Universal Image Loader and
 * tolerates calls made before the loader is initialised. display and displayWithOptions both
 * funnel into displayWithRetry. That method displays at once, reposts itself on the main thread
 * until the loader is ready, or shows a placeholder for a blank url.
 */
package com.share.max.image;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.share.max.R;
import com.share.max.app.ShareMaxApp;

public class ImageLoaderManager {
    private static ImageLoaderManager instance = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every call and never reset, so the 20 retries are one budget for the whole
     * manager, not a budget per image.
     */
    private int retryCount = 0;

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {

        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public void display(final String url, final ImageView view) {
        displayWithOptions(url, view, null);
    }

    public void displayWithOptions(final String url, final ImageView view, final DisplayImageOptions options) {
        displayWithRetry(url, view, options , null);
    }

    public void displayWithRetry(final String url, final ImageView view, final DisplayImageOptions options, final ImageLoadingListener listener) {
        // An empty or null url, or the literal text null in any case, is treated as missing.
        if(!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(url, view,options, listener);
            } else {
                // loader not ready yet: retry later, and after 20 attempts initialise it directly
                if (retryCount++ < 20) {
                    // Retries run every 200 ms on the main looper, so a loader that never becomes
                    // ready is initialised here after about 20 × 200 ms = 4 seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayWithRetry(url, view, options, listener);
                        }
                    }, 200);
                } else {
                    ShareMaxApp.getInstance().initImageLoader();
                    ImageLoader.getInstance().displayImage(url, view,options, listener);
                }
            }
        } else {
            view.setImageResource(R.drawable.image_loading);
            if(listener != null) listener.onLoadingFailed(url,view,null);
        }
    }

    public void clearMemoryCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
