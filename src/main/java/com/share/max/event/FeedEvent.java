package com.share.max.event;

import com.share.max.feed.FeedItem;
import com.syvano.Feed;

/**
 * A feed change posted from the comments screen; as a FeedItem it reaches the feed lists.
 */
public class FeedEvent extends FeedItem {

    public FeedEvent(Feed feed, int kind, int position) {
        // kind and position go to FeedItem unchanged; nothing is checked here.
        super(feed, kind, position);
    }
}
