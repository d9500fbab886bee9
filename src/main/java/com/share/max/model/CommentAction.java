package com.share.max.model;

import com.syvano.FeedItem;

/**
 * A comment paired with an action code (see CommentsActivity.onEventMainThread).
 */
public class CommentAction {
    public FeedItem item;
    public int action;

    public static CommentAction of(FeedItem item, int action) {
        // Both values are stored as given; neither is checked, and item may be null.
        CommentAction event = new CommentAction();
        event.item = item;
        event.action = action;
        return event;
    }
}
