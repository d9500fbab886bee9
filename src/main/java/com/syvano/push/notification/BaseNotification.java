/*
 * Turns a push bundle into a shown notification with a custom image-and-title layout. showPreview
 * records the push source, builds a PushItem and asks the subclass for the tap Intent. The item's
 * image is then loaded, with a placeholder when it is missing or fails. Inside the load callback
 * the small, heads-up and expanded views are built, and the notification is posted and reported.
 * Layouts are picked per ROM, and ids and request codes come from the clock.
 */
package com.syvano.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.max.util.DeviceInfo;
import com.syvano.push.PushEnvironment;
import com.syvano.push.PushEventReporter;
import com.syvano.push.PushItem;
import com.syvano.push.PushUtils;
import com.syvano.push.R;
import com.syvano.rom.RomDetector;

public abstract class BaseNotification extends ImageLoadingBase {
	protected NotificationManager notificationManager;
	/**
	 * Target size of the notification image: 64 by 54 dp, converted to pixels from the app context
	 * when the class loads.
	 */
	protected static final ImageSize imageSize = new ImageSize(
			DeviceInfo.dipToPx(PushEnvironment.getAppContext(), 64.0F),
			DeviceInfo.dipToPx(PushEnvironment.getAppContext(), 54.0F));

	protected boolean preview = false;

	protected abstract Intent createIntent(PushItem item);

	public BaseNotification() {
		context = PushEnvironment.getAppContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	protected PendingIntent getContentIntent(Intent intent) {
		// The request code is the current time cut to an int. Pending intents made at different
		// milliseconds therefore don't share a slot and overwrite each other's extras under
		// FLAG_UPDATE_CURRENT.
		return PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private RemoteViews createNewsView(Bitmap b, String title, boolean showIcon) {
		int viewId;
		// MIUI gets its own layout, ROMs that PushUtils reports as non-vendor get the bg variant,
		// and all others use the plain one; the expanded view makes the same choice.
		if (RomDetector.isMiui())
			viewId = R.layout.notification_news_item_mi;
		else if (PushUtils.isNotVendorRom())
			viewId = R.layout.notification_news_item_bg;
		else
			viewId = R.layout.notification_news_item;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),	viewId);
		if (b != null) {
			remoteViews.setImageViewBitmap(R.id.news_imageview, b);
		}
		remoteViews.setTextViewText(R.id.news_item_title_tv, title);
		if (showIcon) {
			remoteViews.setImageViewResource(R.id.news_play_icon, R.drawable.ic_play);
		}
		return remoteViews;
	}

	private RemoteViews createBigNewsView(Bitmap b, String title, boolean showIcon){
		int viewId;
		if (RomDetector.isMiui())
			viewId = R.layout.notification_news_big_item_mi;
		else if (PushUtils.isNotVendorRom())
			viewId = R.layout.notification_news_big_item_bg;
		else
			viewId = R.layout.notification_news_big_item;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),	viewId);
		if (b != null) {
			remoteViews.setImageViewBitmap(R.id.news_imageview, b);
		}
		remoteViews.setTextViewText(R.id.news_item_title_tv, title);
		if (showIcon) {
			remoteViews.setImageViewResource(R.id.news_play_icon, R.drawable.ic_play);
		}
		return remoteViews;
	}

	protected NotificationCompat.Builder createDefaultBuilder() {
		return createBuilder(false);
	}

	protected NotificationCompat.Builder createBuilder(boolean silent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setShowWhen(true)
				.setSmallIcon(PushUtils.getSmallIcon())
				.setWhen(System.currentTimeMillis());

		// Only non-silent notifications get top priority and the default sound, vibration and
		// lights.
		if (!silent) {
			builder.setPriority(Notification.PRIORITY_MAX)
					.setDefaults(Notification.DEFAULT_ALL);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On Android N and later each notification gets a group key taken from the clock, so
			// the system doesn't bundle successive pushes together.
			builder.setGroup(String.valueOf(System.currentTimeMillis()));
		}
		return builder;
	}

	/**
	 * 展现推送
	 */
	public final void show(Bundle bundle) {
		showPreview(bundle, false);
	}

	/**
	 * 展现推送，
	 * @param preview 是否是预览模式
	 */
	public final void showPreview(Bundle bundle, boolean preview) {
		this.preview = preview;
		if (bundle != null) {
			try {
				reportReceived(bundle, PushUtils.getPushId(bundle));
				showNotification(PushItem.fromBundle(bundle), preview);
			} catch (Exception e) {
				// In debug mode, a failure while showing is rethrown as IllegalStateException
				// instead of only being logged.
				if(PushEnvironment.debug) {
					throw new IllegalStateException(getClass().getSimpleName() + " => 推送处理异常 !!!!");
				}
				e.printStackTrace();
			}
		}
	}


	/**
	 * Stores the push_sdk label, and the mi_msg_id when present, under the push id.
	 */
	static void reportReceived(Bundle bundle, String pushId) {
		PushUtils.putCustomType(pushId, bundle.getString("push_sdk"));
		if(bundle.containsKey("mi_msg_id")) {
			PushUtils.putCustomData(pushId, bundle.getString("mi_msg_id"));
		}
	}


	protected void applyContent(NotificationCompat.Builder builder,	String title, String content) {
		if (builder == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setTicker(content);
		}
		// A null or empty title falls back to the app name; the content text is used as given.
		builder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title).setContentText(content);
	}

	private void showNotification(final PushItem item, boolean preview) {
		final Intent intent = createIntent(item);
		// The clock value in milliseconds, cut to an int, is the notification id and is also put
		// on the tap intent as notify_id.
		final int notifyId = (int) System.currentTimeMillis();
		intent.putExtra("notify_id", notifyId);
		loadImageWithDefault(item.imageUrl, imageSize, new SimpleImageLoadingListener() {
			// 推送展现
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Notification notification = null;
				try {
					// view相关
					RemoteViews rv = createNewsView(loadedImage, item.title, item.isVideo());
					NotificationCompat.Builder builder = createDefaultBuilder()
							.setContent(rv)
							.setContentIntent(getContentIntent(intent));
					
					applyContent(builder, item.title, item.title);
					notification = builder.build();
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// The heads-up view reuses the collapsed RemoteViews object, while the
						// expanded view is built separately from the big layout.
						notification.headsUpContentView = rv;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.bigContentView = createBigNewsView(loadedImage, item.title, item.isVideo());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				notifyNotification(item, notifyId, notification);
			}
		});
	}

	protected void notifyNotification(PushItem item, int notifyId, Notification notification) {
		try {
			// The show is reported only if notify returns without throwing; any Throwable is
			// printed and swallowed.
			notificationManager.notify(notifyId, notification);
			PushEventReporter.reportShow(item);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
