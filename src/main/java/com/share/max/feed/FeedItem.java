/*
 * A feed update event carrying the list kind, the position (default -1) and an optional binder;
 * dispatch hands the feed and position to that binder.
 */
package com.share.max.feed;

import com.share.max.event.FeedUpdateEvent;
import com.share.max.mvp.feedcard.NewsActionBinder;
import com.syvano.Feed;

public class FeedItem extends FeedUpdateEvent {

    public int kind;
    public int position = -1;

    public NewsActionBinder listener;

    public FeedItem(Feed feed, int kind, int position) {
        this.feed = feed;
        this.kind = kind;
        this.position = position;
    }


    public FeedItem(Feed feed, int kind, int position, NewsActionBinder listener) {
        this.feed = feed;
        this.kind = kind;
        this.position = position;
        this.listener = listener;
    }

    public void dispatch() {
        // Nothing is bound unless both a binder and a feed are set.
        if (this.listener != null && feed != null) {
            this.listener.bind(feed, position);
        }
    }
}
