/*
 * Passes a Feed between screens. postFeed stores it as a sticky EventBus event wrapped in
 * FeedItem, and getFeedFromIntent removes that event so only one reader gets it, falling back to
 * the parcelable stored under "NEWS" in the intent extras.
 */
package com.share.max.util;

import android.content.Intent;
import android.os.Bundle;

import com.share.max.model.FeedItem;
import com.syvano.Feed;

import de.greenrobot.event.EventBus;

/**
 * 用户传递Feed数据.
 *
 */
public class FeedIntentHelper {

    /**
     * 获取Feed数据, 优先取已发送的Feed, 否则从Intent中获取
     * @param intent intent
     * @return Feed
     */
    public static Feed getFeedFromIntent(Intent intent) {
    	FeedItem item = EventBus.getDefault().removeStickyEvent(FeedItem.class);
    	Feed feed = null;
    	if(null != item) {
    		feed = item.feed;
    	}
        if (null == feed) {
            Bundle bundle = intent.getExtras();
            if (null != bundle && bundle.containsKey("NEWS")) {
                // The Feed class loader is set so the bundle can unparcel that type.
                bundle.setClassLoader(Feed.class.getClassLoader());
                feed = bundle.getParcelable("NEWS");
            }
        }
        return feed;
    }


    /**
     * 发送Feed数据
     * @param feed feed
     */
    public static void postFeed(Feed feed) {
    	EventBus.getDefault().postSticky(FeedItem.of(feed));
    }

}
