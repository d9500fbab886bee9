package com.share.max.mvp.user;

import android.text.TextUtils;

import com.share.max.base.BasePresenter;
import com.share.max.mvp.main.fragment.FeedsPresenter;
import com.syvano.Feed;
import com.syvano.ItemData;
import com.syvano.api.FeedApi;
import com.syvano.api.UserApi;
import com.syvano.callback.FeedListCallback;

import java.util.List;

/**
 * Loads the pages of one user list: own feeds, liked feeds or one author's feeds, each paged by the
 * id of the last feed shown.
 */
public class UserFeedPresenter extends BasePresenter<FeedsPresenter.FeedsView> {

    private FeedApi feedApi = new FeedApi();
    private UserApi userApi = new UserApi();

    public void loadMyFeeds(String lastId) {
        // An empty user id asks for the current user's own feeds.
        feedApi.fetchUserFeeds("", lastId, new PageCallback(lastId));
    }

    public void loadLikedFeeds(String lastId) {
        userApi.getFavorites(lastId, new PageCallback(lastId));
    }

    public void loadAuthorFeeds(String authorId, String lastId) {
        feedApi.fetchUserFeeds(authorId, lastId, new PageCallback(lastId));
    }

    /**
     * A failed request shows the empty state; a page is shown with "more may follow" while it is
     * not empty. A first page replaces what the list held, so a reload does not repeat feeds.
     */
    private class PageCallback implements FeedListCallback {
        private final boolean firstPage;

        PageCallback(String lastId) {
            // Both null and "" count as a first page.
            firstPage = TextUtils.isEmpty(lastId);
        }

        @Override
        public void onResult(ItemData error, List<Feed> feeds) {
            // Results that arrive after the view detaches are dropped.
            if (!isViewAttached()) return;
            if (feeds == null) {
                getView().showEmpty();
                return;
            }
            if (firstPage) {
                // Cleared before showData, because the fragment appends each page to whatever the
                // adapter already holds.
                getView().getFeedAdapter().clear();
            }
            // Only an empty page ends paging. For example, a page of 20 gives hasMore true; the
            // next request returns 0 feeds and finishes load-more.
            getView().showData(feeds, !feeds.isEmpty());
        }
    }
}
