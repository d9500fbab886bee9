package com.share.max.model;

import com.syvano.Feed;

/**
 * Sticky carrier that hands a feed to the detail and comments screens.
 */
public class FeedItem {
    public Feed feed;

    public static FeedItem of(Feed feed) {
        // Stores the given feed reference itself; null is accepted.
        FeedItem item = new FeedItem();
        item.feed = feed;
        return item;
    }
}
