package com.share.max.event;

import com.syvano.Feed;

/**
 * A feed whose state changed; the list and detail events extend it.
 */
public class FeedUpdateEvent {
    /**
     * Null until the poster assigns it; there is no constructor that requires it.
     */
    public Feed feed;
}
