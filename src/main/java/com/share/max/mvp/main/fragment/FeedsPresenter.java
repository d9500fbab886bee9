/*
 * Drives the feed list: it asks FeedApi for a page of a category, stamps each item with a group
 * next to the current list edge and with the category, saves the page to the FeedCache table and
 * hands it to the attached view. On start it shows up to 16 cached rows, then turns on refreshing
 * when nothing was cached or the refresh-time store says a refresh is due. attach must run before
 * any load, because the resolver and refresh-time store are created there and nulled by
 * clearReferences.
 */
package com.share.max.mvp.main.fragment;

import android.content.Context;
import android.os.Bundle;

import com.aspsine.irecyclerview.XRecyclerView;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.base.BasePresenter;
import com.share.max.mvp.main.adapter.FeedListAdapter;
import com.share.max.mvp.main.interaction.AdjacentPositionResolver;
import com.share.max.mvp.main.presenter.RefreshTimeStore;
import com.share.max.util.CollectionUtils;
import com.simple.database.async.DatabaseTask;
import com.simple.database.async.DatabaseVoidTask;
import com.simple.database.dao.core.DaoManager;
import com.syvano.Feed;
import com.syvano.ItemData;
import com.syvano.api.FeedApi;
import com.syvano.callback.FeedListCallback;
import com.syvano.feed.cache.FeedCache;
import com.syvano.list.ListDisplay;
import com.syvano.media.preload.FeedPreloader;
import com.syvano.storage.UserProfile;

import java.util.List;

/**
 * MVP for the feed list
 */

public class FeedsPresenter extends BasePresenter<FeedsPresenter.FeedsView> {

    /**
     * Every request passes channel, which stays empty unless setChannel changes it.
     */
    FeedApi requestClient = new FeedApi();
    RefreshTimeStore refreshTimes;
    AdjacentPositionResolver positionResolver;
    DaoManager<Feed> feedDatabase = DaoManager.of(FeedCache.class);
    String channel = "";
    /**
     * Set by the first non-empty page, so the cache is trimmed at most once per presenter.
     */
    private boolean cleanedUp = false;

    private void onFeedsLoaded(ItemData error, List<Feed> articles, String direction, String category) {
        // Responses that arrive after the view detached are dropped without saving.
        if (!isViewAttached()) return;

        // An error, a null list or an empty page all show the empty state, and nothing is saved or
        // marked refreshed.
        if (error != null || articles == null || articles.size() <= 0) {
            getView().showEmpty();
            return;
        }

        // Only the direction prev, in any letter case, makes the page a prepend; next and anything
        // else append.
        boolean prev = "prev".equalsIgnoreCase(direction);
        // Groups are stamped before saving, so the stored rows carry the same group as the
        // displayed ones.
        assignPositions(articles, prev, category);
        feedDatabase.saveAll(articles);
        getView().showData(articles, prev);
        // The category's refresh time is recorded only after a non-empty page was shown.
        refreshTimes.markRefreshed(category);
        trimCache(category);
    }

    private void requestFeeds(final String category, final String direction, long postTime) {
        AnalyticsManager.getInstance().logEvent("fresh_request");
        final long start = System.currentTimeMillis();
        requestClient.fetchFeedPage(category, channel, direction, postTime, new FeedListCallback() {
            @Override
            public void onResult(ItemData error, List<Feed> feeds) {
                // tracker
                if (feeds != null) {
                    Bundle b = new Bundle();
                    // Logs the page size and the milliseconds since the request started; a null
                    // list logs nothing but is still passed on.
                    b.putInt("count", feeds.size());
                    b.putLong("request_time", System.currentTimeMillis() - start);
                    AnalyticsManager.getInstance().logEvent("fresh_response", b);
                }

                // dispatch
                onFeedsLoaded(error, feeds, direction, category);
            }
        });
    }

    /**
     * Every item in a page gets the same group, one beyond the current edge of the list.
     */
    private void assignPositions(List<Feed> feeds, boolean prev, String category) {
        int startPosition = positionResolver.resolveAdjacentPosition(prev);
        for (Feed feed : feeds) {
            feed.group = startPosition;
            feed.categoryName = category;
        }
    }

    // Keeps only the newest 16 cached feeds of the category, once per presenter
    private void trimCache(final String cat) {
        if (cleanedUp) return;
        cleanedUp = true;

        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                // Delegates to runQuery; the task itself yields nothing.
                return runQuery();
            }

            protected Void runQuery() {
                FeedCache feedCache = (FeedCache) feedDatabase.getDao();

                List<Feed> all = feedCache.queryByCategory(cat, UserProfile.getInstance().getLanguage(), null);
                // With 20 cached rows, the 16 returned by the limited query are removed from the
                // full list and the remaining 4 are deleted; 16 or fewer deletes nothing.
                if (all.size() > 16) {
                    all.removeAll(feedCache.queryByCategoryWithLimit(cat, UserProfile.getInstance().getLanguage(), 16));
                    feedCache.deleteFeeds(all);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        refreshTimes = null;
        positionResolver = null;
    }

    @Override
    public void attach(Context context, FeedsPresenter.FeedsView view) {
        super.attach(context, view);
        // The resolver keeps the adapter the view returns now; if that is null, every page gets
        // the same fallback group.
        positionResolver = new AdjacentPositionResolver(view.getFeedAdapter());
        refreshTimes = new RefreshTimeStore(context);
    }

    public void updateFeed(Feed item) {
        if (item == null) return;
        // Matches the row by feedId; a null feed is ignored.
        feedDatabase.update(item, "id=?", new String[]{item.feedId});
    }

    public void loadCachedFeeds(final String category) {
        new DatabaseTask() {
            @Override
            protected Object queryData() {
                return runQuery();
            }

            @Override
            protected void onResult(Object result) {
                showCachedFeeds((List<Feed>) result);
            }

            protected List<Feed> runQuery() {
                // Also tells the preloader which category is being shown.
                FeedPreloader.getInstance().setCategory(category);
                FeedCache feedCache = (FeedCache) feedDatabase.getDao();
                return feedCache.queryByCategoryWithLimit(category, UserProfile.getInstance().getLanguage(), 16);
            }

            protected void showCachedFeeds(List<Feed> feeds) {
                if (!isViewAttached()) return;

                if (feeds != null && feeds.size() > 0) {
                    // Cached rows go through the non-prepend path, so they are appended.
                    getView().showData(feeds, false);
                }

                // get data from api
                if (CollectionUtils.isEmpty(feeds) || refreshTimes.isRefreshDue(category)) {
                    getView().getRecyclerView().setRefreshing(true);
                }
            }
        }.executeParallel();
    }

    public void deleteFeed(Feed item) {
        if (item == null) return;
        feedDatabase.delete("id=?", new String[]{item.feedId});
    }

    public void loadNextPage(String category) {
        // Newer pages pass 0 as the post time.
        requestFeeds(category, "next", 0);
    }

    public void loadPreviousPage(String category) {
        FeedListAdapter adapter = getView().getFeedAdapter();
        Feed item = adapter.getFirstItem();
        // The older page is anchored on the first item's seqId, or 0 when the list is empty.
        requestFeeds(category, "prev", item != null ? item.seqId : 0);
    }


    public FeedsPresenter setChannel(String channel) {
        // Returns this so it can be chained after construction, as TagFeedsFragment does.
        this.channel = channel;
        return this;
    }

    /**
     * View
     */
    public interface FeedsView extends ListDisplay<Feed> {

        /**
         * Used by loadCachedFeeds to switch the list into its refreshing state.
         */
        XRecyclerView getRecyclerView();

        /**
         * Read by attach for the resolver and by loadPreviousPage for the anchor item.
         */
        FeedListAdapter getFeedAdapter();

    }
}
