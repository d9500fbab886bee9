/*
 * Fills a video card's cover and title from a feed, using the base class for sizing and loading.
 * syncCoverSize copies the cover's width and height onto a parent view, so it gives the sized
 * values only after bind has set them.
 */
package com.share.max.mvp.feedcard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;
import com.syvano.Feed;

public class VideoBinder extends FeedBinderBase<Feed> {

    protected ImageView coverView;

    private TextView titleView;

    public void bindViews(View parentView) {
        if (parentView == null) {
            return;
        }
        coverView = (ImageView)parentView.findViewById(R.id.video_cover);
        titleView = (TextView)parentView.findViewById(R.id.tv_news_title);

    }


    public void bind(Feed feed, int pos) {

        // A feed with no URL skips sizing and loading, so the cover keeps its previous size and
        // image.
        if (coverView != null && feed != null && !TextUtils.isEmpty(feed.getUrl())) {
            bindCoverSize(feed, coverView);
        }

        if (titleView != null) {
            // bindTitle reads feed.getTag(), so a null feed reaching this call will throw.
            bindTitle(titleView, feed);
        }

    }

    /**
     * 同步parentView和coverView的尺寸
     */
    public void syncCoverSize(View parentView) {
        if (parentView == null || coverView == null) {
            return;
        }
        ViewGroup.LayoutParams svLp = parentView.getLayoutParams();
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();

        // Raw layout values are copied, so if the cover was never sized, its layout constants such
        // as wrap or match are copied as they are.
        svLp.height = lp.height;
        svLp.width =  lp.width;

        parentView.setLayoutParams(svLp);
    }
}
