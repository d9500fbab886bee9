/*
 * Feed list for one channel id: binding loads cached feeds, refresh asks for the next page and
 * load-more asks for the previous one. An empty view is inflated on first need and shown or hidden
 * as the base fragment reports data.
 */
package com.share.max.mvp.main.fragment;

import android.view.View;
import android.view.ViewStub;

import com.share.max.R;
import com.share.max.mvp.main.adapter.FeedListAdapter;
import com.syvano.Feed;
import com.syvano.list.adapter.BaseMediaAdapter;

import java.util.List;

public class NewsListFragment extends BaseFeedsFragment {

    protected String channelId = "";
    View emptyView;

    public static NewsListFragment newInstance(String channelId) {
        NewsListFragment fragment = new NewsListFragment();
        fragment.channelId = channelId;
        return fragment;
    }

    @Override
    protected void bindAdapter() {
        super.bindAdapter();
        // Runs after super.bindAdapter has attached the presenter, which loadCachedFeeds needs for
        // its view and refresh-time store.
        presenter.loadCachedFeeds(channelId);
    }

    @Override
    public void showData(List<Feed> data, boolean isPreRefresh) {
        super.showData(data, isPreRefresh);
        // Pages requested as prev go at the top, all others at the bottom.
        if (isPreRefresh) adapter.prependItems(data);
        else adapter.appendItems(data);
    }

    @Override
    protected BaseMediaAdapter createAdapter() {
        return new FeedListAdapter();
    }

    @Override
    protected void scheduleDataCheck() {
        super.scheduleDataCheck();

        // A ViewStub can inflate only once, so the inflated view is kept and reused.
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_empty);
            emptyView = viewStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onRefresh() {
        presenter.loadNextPage(channelId);
    }

    public void refreshData() {
        adapter.clear();
        presenter.loadCachedFeeds(channelId);
        // After 300 ms the refreshing state is turned on unless the cached load already did it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isRefreshing())
                    recyclerView.setRefreshing(true);
            }
        }, 300);
    }

    @Override
    protected void onLoadMore() {
        presenter.loadPreviousPage(channelId);
    }

}
