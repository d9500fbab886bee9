/*
 * Base feed card holder that binds the author and action views and records the feed and position
 * last bound. It tags its item view with itself so list click handlers can reach the action
 * binder.
 */
package com.share.max.mvp.main.holder;

import android.view.View;

import com.share.max.mvp.feedcard.AuthorBinder;
import com.share.max.mvp.feedcard.NewsActionBinder;
import com.syvano.Feed;
import com.syvano.list.holder.BaseViewHolder;

public class FeedViewHolder extends BaseViewHolder {

    private AuthorBinder authorBinder = new AuthorBinder();
    private NewsActionBinder actionHelper;
    protected Feed feed;
    protected int position;

    public FeedViewHolder(View itemView) {
        super(itemView);
        authorBinder.bindViews(itemView);
        actionHelper = new NewsActionBinder();
        actionHelper.bindViews(itemView);
        itemView.setTag(this);
    }

    public NewsActionBinder getActionHelper() {
        return actionHelper;
    }

    public void bindFeed(int position, Feed newsNode) {
        feed = newsNode;
        authorBinder.bind(newsNode.author, position);
        actionHelper.bind(newsNode, position);
        // Kept for subclasses, such as the video card's double-tap like.
        this.position = position;
    }
}
