package com.share.max.mvp.main.interaction;

import com.share.max.mvp.main.adapter.FeedListAdapter;
import com.syvano.Feed;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdjacentPositionResolver {

    /**
     * Fallback position, far from real values, used when there is no adapter or no item.
     */
    private static final AtomicInteger NO_POSITION = new AtomicInteger(Integer.MAX_VALUE / 2);
    FeedListAdapter feedAdapter;

    public AdjacentPositionResolver(FeedListAdapter feedListAdapter) {
        this.feedAdapter = feedListAdapter;
    }

    /**
     * Returns a group just outside the listed range: the first item's value minus one for
     * older pages, the last item's value plus one for newer ones. For example, if the first item
     * is 10, a prev request gives 9.
     */
    public synchronized int resolveAdjacentPosition(boolean isPrevRequest) {
        int position;
        if (null == feedAdapter) {
            position = NO_POSITION.get();
        } else if (isPrevRequest) {
            Feed oldestFeed = feedAdapter.getFirstItem();
            position = oldestFeed != null ? oldestFeed.group - 1 : NO_POSITION.get();
        } else {
            Feed newestFeed = feedAdapter.getLastItem();
            position = newestFeed != null ? newestFeed.group + 1 : NO_POSITION.get();
        }
        return position;
    }
}
