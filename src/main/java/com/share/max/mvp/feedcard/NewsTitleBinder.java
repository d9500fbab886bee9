/*
 * Binds a feed's caption, with its clickable tag, and its cover, sized to the screen width, into
 * the title and image views that bindViews finds. bind does nothing for a null feed, and
 * setMaxLines has an effect only after bindViews has found the title view.
 */
package com.share.max.mvp.feedcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;
import com.syvano.Feed;

/**
 * 标题和封面图片
 */
public class NewsTitleBinder extends FeedBinderBase<Feed> {
    private TextView titleView;
    private ImageView coverView;

    public void bindViews(View parentView) {
        if (parentView == null) {
            return;
        }
        titleView = (TextView) parentView.findViewById(R.id.tv_news_title);
        coverView = (ImageView) parentView.findViewById(R.id.iv_news_img);
    }

    public void bind(final Feed feed, int position) {
        if (feed == null) {
            return;
        }

        if (coverView != null) {
            // The cover is sized and loading starts before the title is set; bindTitle checks for
            // a missing title view itself.
            bindCoverSize(feed, coverView);
        }
        bindTitle(titleView, feed);
    }

    public void setMaxLines(int line) {
        if (titleView != null) {
            titleView.setMaxLines(line);
        }
    }
}
