// Stand-in for an obfuscated Picasso-style image loader (`t`); the loading is done by Universal Image Loader.
package com.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class t {
    private static final t instance = new t();

    /** a(Context): the shared loader (Universal Image Loader, which the app sets up at start). */
    public static t a(Context context) {
        return instance;
    }

    /** a(String): starts a request for a file:// or http(s) URI. */
    public Request a(String uri) {
        return new Request(uri);
    }

    public static class Request {
        private final String uri;
        private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true);
        private ImageSize size;
        private boolean centerCrop;

        Request(String uri) {
            this.uri = uri;
        }

        /** a(Config): bitmap config to decode with. */
        public Request a(Config config) {
            options.bitmapConfig(config);
            return this;
        }

        /** a(int): placeholder drawable shown while loading. */
        public Request a(int placeholderRes) {
            options.showImageOnLoading(placeholderRes);
            return this;
        }

        /** a(int, int): decode at about this size. */
        public Request a(int width, int height) {
            size = new ImageSize(width, height);
            return this;
        }

        /** b(): crop to fill the view (center crop). */
        public Request b() {
            centerCrop = true;
            return this;
        }

        /** c(): no fade-in (the image is set at once, which is the default here). */
        public Request c() {
            return this;
        }

        /** d(): do not keep the result in the memory cache. */
        public Request d() {
            options.cacheInMemory(false);
            return this;
        }

        /** a(ImageView): loads into the view. */
        public void a(ImageView view) {
            a(view, null);
        }

        /** a(ImageView, e): loads into the view, then calls back a() on success or b() on failure. */
        public void a(ImageView view, final e callback) {
            if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), options.build(), size,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                            if (callback != null) callback.a();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                            if (callback != null) callback.b();
                        }
                    }, null);
        }
    }
}
