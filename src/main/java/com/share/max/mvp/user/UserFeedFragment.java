/*
 * Feed list for a user page that shows one of three sources, chosen by the fragment_type argument:
 * the user's own feeds, liked feeds or one author's feeds. onCreate reads the type, and
 * afterViewInit attaches UserFeedPresenter and loads the first page. showData appends each page
 * and hides the progress bar. Paging works by cursor: load-more passes the last shown feed's id,
 * while refresh and reloads pass an empty id. EventBus events keep the own and liked lists
 * current, and a lazily inflated empty view appears when nothing is left.
 */
package com.share.max.mvp.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.share.max.R;
import com.share.max.feed.FeedItem;
import com.share.max.mvp.main.adapter.FeedListAdapter;
import com.share.max.mvp.main.fragment.BaseFeedsFragment;
import com.share.max.util.CollectionUtils;
import com.syvano.Feed;
import com.syvano.model.Stub;
import com.syvano.list.adapter.BaseMediaAdapter;

import java.util.List;

public class UserFeedFragment extends BaseFeedsFragment {

    private UserFeedPresenter feedPresenter;
    /**
     * Defaults to the liked list when no type argument is given.
     */
    private int feedType = 256;
    private String authorId = "";
    private View emptyView;

    ProgressBar progressBar;

    public static UserFeedFragment newInstanceByType(int type) {
        Bundle bundle = new Bundle();
        UserFeedFragment fragment = new UserFeedFragment();
        bundle.putInt("fragment_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always uses type 258 and stores the author id that onCreate reads back.
     */
    public static UserFeedFragment newInstanceByAuthor(String authorId) {
        Bundle bundle = new Bundle();
        UserFeedFragment fragment = new UserFeedFragment();
        bundle.putInt("fragment_type", 258);
        bundle.putString("author_id", authorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 257: own feeds, 256: liked feeds, 258: feeds of one author
    private void loadFeeds(String lastId) {
        // An empty lastId asks for the first page. Any other type value loads nothing.
        if (feedType == 257) {
            feedPresenter.loadMyFeeds(lastId);
        } else if (feedType == 256) {
            feedPresenter.loadLikedFeeds(lastId);
        } else if (feedType == 258) {
            feedPresenter.loadAuthorFeeds(authorId, lastId);
        }
    }

    @Override
    protected BaseMediaAdapter createAdapter() {
        return new FeedListAdapter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.user_feeds_fragment_layout;
    }

    @Override
    protected void initRecyclerView(View root) {
        super.initRecyclerView(root);
        // Pull-to-refresh is turned off, so new data comes from the first load, paging and
        // event-driven reloads.
        recyclerView.setRefreshEnabled(false);
    }

    @Override
    protected void updateFeedInList(Feed feed) {
        // Only the liked list updates a feed in place; the other lists ignore such updates.
        if (feedType == 256) {
            super.updateFeedInList(feed);
        }
    }

    @Override
    public void showData(List<Feed> data, boolean hasMore) {
        super.showData(data, hasMore);
        progressBar.setVisibility(View.GONE);
        // hasMore false stops further load-more requests, and an empty or null page appends
        // nothing.
        if (!hasMore) {
            adapter.setLoadMoreFinished();
        }
        if (CollectionUtils.isNotEmpty(data)) {
            adapter.appendData(data);
        }
    }

    @Override
    protected void scheduleDataCheck() {
        super.scheduleDataCheck();
        if (emptyView == null) {
            // A ViewStub can only be inflated once, so the inflated view is kept and reused on
            // later calls.
            emptyView = ((ViewStub) rootView.findViewById(R.id.vs_empty)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // The empty view may not exist yet if the list was never empty.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadFeeds("");
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        Feed lastItem = adapter.getLastItem();
        // An empty adapter has no cursor, so nothing is loaded.
        if (lastItem != null) {
            loadFeeds(lastItem.feedId);
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        feedPresenter = new UserFeedPresenter();
        feedPresenter.attach(getActivity(), this);
        loadFeeds("");
        startCameraButton.setVisibility(View.GONE);
        // Looked up after the first load has started; showData, showEmpty and onDestroy all use
        // it.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_view);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedType = getArguments().getInt("fragment_type", 256);
        // Only the author list reads author_id; the other types keep the empty default.
        if (feedType == 258) {
            authorId = getArguments().getString("author_id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(FeedItem feedItem) {
        super.onEventMainThread(feedItem);
        // For own feeds, kind 3 events reload the list when the feed is favorited, otherwise drop it
        // locally and show the empty view if it was the last one.
        if (feedType == 257 && feedItem.kind == 3) {
            if (feedItem.feed.favorited) {
                feedPresenter.loadMyFeeds("");
            } else {
                adapter.removeFeed(feedItem.feed);
                if (adapter.getDataCount() == 0) {
                    scheduleDataCheck();
                }
            }
        }
    }

    public void onEventMainThread(Stub event) {
        // Any Stub event reloads the liked list from the first page; the other list types ignore
        // it.
        if (feedType == 256) {
            feedPresenter.loadLikedFeeds("");
        }
    }
}
