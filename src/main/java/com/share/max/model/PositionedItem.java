package com.share.max.model;

import com.syvano.FeedItem;

/**
 * A comment paired with an action code (see CommentsActivity.onEventMainThread).
 */
public class PositionedItem {
    public FeedItem item;
    public int index;

    public static PositionedItem of(FeedItem item, int index) {
        PositionedItem positioned = new PositionedItem();
        positioned.item = item;
        positioned.index = index;
        return positioned;
    }
}
