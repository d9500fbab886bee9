/*
 * Loads a notification image through Universal Image Loader and reports both success and failure
 * to the listener's onLoadingComplete. An empty URL or no network switches to the bundled loading
 * drawable, and a failed load is answered with a bitmap decoded from a default resource.
 * Subclasses set the context field before loading.
 */
package com.syvano.push.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.max.util.DeviceInfo;
import com.syvano.push.R;

public class ImageLoadingBase {

	public static final int loadingImageRes = R.drawable.notify_news_loading;

	protected Context context;
	public static final String loadingImageUri = "drawable://" + loadingImageRes;
	
	/**
	 * Nothing is cached in memory or on disk, and RGB_565 uses two bytes per pixel with no alpha.
	 */
	private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().
			cacheInMemory(false).
			cacheOnDisk(false).
			bitmapConfig(Bitmap.Config.RGB_565).
			build();

	protected void loadImage(String url, ImageSize imageSize, final int defaultImageRes, final SimpleImageLoadingListener listener) {

		String imageUri = TextUtils.isEmpty(url) ? loadingImageUri : url;
		if (!DeviceInfo.isNetworkAvailable(context)) {
			imageUri = loadingImageUri;
		}

		ImageLoader.getInstance().loadImage(imageUri, imageSize, displayOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener!=null) {
					// Failure is turned into completion, so callers only need onLoadingComplete;
					// with loadImageWithDefault the bitmap is the loading drawable.
					listener.onLoadingComplete(imageUri, view, BitmapFactory.decodeResource(context.getResources(), defaultImageRes));
				}
			}

		});
	}

	protected void loadImageWithDefault(String url, ImageSize imageSize, final SimpleImageLoadingListener listener) {
		loadImage(url, imageSize, loadingImageRes, listener);
	}
}
