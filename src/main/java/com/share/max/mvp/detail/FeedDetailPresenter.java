/*
 * Fetches a feed by id through FeedApi and passes it to the attached FeedDetailView's showFeed,
 * only while a view is attached and the result is non-null.
 */
package com.share.max.mvp.detail;

import com.share.max.base.BasePresenter;
import com.syvano.Feed;
import com.syvano.ItemData;
import com.syvano.api.FeedApi;
import com.syvano.callback.Callback;

public class FeedDetailPresenter extends BasePresenter<FeedDetailView> {
    private FeedApi feedRepository = new FeedApi();

    public void loadFeed(String feedId) {
        feedRepository.fetchFeed(feedId, new Callback<Feed>() {
            @Override
            public void onResult(ItemData itemData, Feed feed) {
                // A feed the server could not give (e.g. deleted) leaves the screen loading.
                if (isViewAttached() && feed != null) {
                    getView().showFeed(feed);
                }
            }
        });
    }
}
