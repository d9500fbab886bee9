/*
 * Lets FeedDetailPresenter hand a fetched Feed to the detail screen.
 */
package com.share.max.mvp.detail;

import com.simple.mvp.MvpView;
import com.syvano.Feed;

public interface FeedDetailView extends MvpView {
    void showFeed(Feed feed);
}
