/*
 * Builds the tap Intent for feed pushes. It carries the feed id, the comment flag and the whole
 * item, and a time-stamped feed data URI keeps each intent distinct.
 */
package com.syvano.push.notification;

import android.content.Intent;
import android.net.Uri;

import com.syvano.push.PushEnvironment;
import com.syvano.push.PushItem;

public class FeedNotification extends BaseNotification {

	@Override
	protected Intent createIntent(PushItem item) {
		Intent intent = new Intent();
		intent.putExtra("push_id", item.pushId);
		// Pictures target the configured service class and videos the receiver class; any other
		// item gets no explicit class.
		if (item.isPicture()) { 
			intent.setClass(context, PushEnvironment.serviceClass);
		} else if (item.isVideo()) {
			intent.setClass(context, PushEnvironment.receiverClass);
		}

		intent.putExtra("key_notification_id", item.notificationId);
		intent.putExtra("key_push_type", item.pushType);
		intent.putExtra("key_feed_id", item.feedId);
		intent.putExtra("key_comment_push", item.isCommentPush());
		intent.putExtra("key_push_item", item);
		intent.setPackage(context.getPackageName());
		intent.setData(Uri.parse("feed://" + System.currentTimeMillis()));
		return intent;
	}
}
