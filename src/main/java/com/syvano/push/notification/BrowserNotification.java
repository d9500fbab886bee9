/*
 * Builds the tap Intent for browser-type pushes: an explicit intent to the configured activity,
 * carrying the push id, type, notification id, URL and the whole item.
 */
package com.syvano.push.notification;

import android.content.Intent;
import android.net.Uri;

import com.syvano.push.PushEnvironment;
import com.syvano.push.PushItem;

public class BrowserNotification extends BaseNotification {

	@Override
	protected Intent createIntent(PushItem item) {
		Intent intent = new Intent();
		intent.putExtra("push_id", item.pushId);
		intent.setClass(context, PushEnvironment.activityClass);
		intent.putExtra("key_notification_id", item.notificationId);
		intent.putExtra("key_push_type", item.pushType);
		intent.putExtra("url", item.url);
		intent.putExtra("key_push_item", item);
		intent.setPackage(context.getPackageName());
		// The time-stamped data URI makes each intent unequal to earlier ones.
		intent.setData(Uri.parse("browser://" + System.currentTimeMillis()));
		return intent;
	}

}
