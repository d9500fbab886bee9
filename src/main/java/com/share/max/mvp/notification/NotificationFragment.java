/*
 * Shows inbox notifications in a paged list with pull-to-refresh turned off. The presenter is
 * attached and asked for the latest page during view setup, and each result reaches showData,
 * which appends it to the adapter. Loading more requests the page before the last item's id.
 * Tapping an item opens a browser or a feed detail screen and marks the item read, both locally
 * and through the presenter. An empty-state view is inflated from a stub on first need and reused
 * after that.
 */
package com.share.max.mvp.notification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.share.max.R;
import com.share.max.mvp.browser.BrowserActivity;
import com.share.max.mvp.detail.ImgNewsDetailActivity;
import com.share.max.mvp.detail.VideoNewsDetailActivity;
import com.share.max.mvp.notification.adapter.NotificationAdapter;
import com.syvano.InboxNotification;
import com.syvano.list.RefreshFragment;
import com.syvano.list.adapter.BaseMediaAdapter;
import com.syvano.list.listener.OnItemClickListener;

import java.util.List;

public class NotificationFragment extends RefreshFragment<InboxNotification> {
    private NotificationPresenter presenter = new NotificationPresenter();
    private NotificationAdapter adapter;
    private ProgressBar loadingBar;
    View emptyView;

    /**
     * sys_inform items open their url in the in-app browser. Every other type goes to a detail
     * screen for item.feedId, with a flag saying whether the notification was a comment.
     */
    private void openDetail(Context context, InboxNotification item) {
        if ("sys_inform".equals(item.type)) {
           BrowserActivity.start(context, item.url);
        } else {
            Intent intent = new Intent();
            // An item that is neither an image nor a video feed (its feed is gone) gets no target
            // class, and nothing is opened.
            if (item.isImageFeed()) {
                intent.setClass(context, ImgNewsDetailActivity.class);
            } else if (item.isVideoFeed()) {
                intent.setClass(context, VideoNewsDetailActivity.class);
            }
            intent.putExtra("key_feed_id", item.feedId);
            intent.putExtra("key_comment_push", "comment".equals(item.type));
            if (intent.getComponent() != null) {
                context.startActivity(intent);
            }
        }

    }

    /**
     * Because of the readState check, tapping an item that is already read only opens it again,
     * with no redraw and no server call.
     */
    private void onItemClick(InboxNotification item, int position) {
        openDetail(getActivity(), item);
        // 1 marks the notification as read
        if (item.readState != 1) {
            item.readState = 1;
            // The row is redrawn before the request is sent. The presenter passes no callback, so
            // the row turns gray whatever the server replies.
            adapter.notifyItemChanged(position);
            presenter.markAsRead(item.id, item.type);
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        // New data arrives only through the first load and load-more, never through a pull.
        recyclerView.setRefreshEnabled(false);
    }

    @Override
    public void showData(List<InboxNotification> data, boolean hasMore) {
        super.showData(data, hasMore);
        if (null != loadingBar) {
            loadingBar.setVisibility(View.GONE);
        }

        // This ends the load-more state for the first page and for every older page.
        recyclerView.finishLoading();

        // Pages are appended, not replaced: the first page, for example, is followed by each older
        // page at the end.
        this.adapter.addData(data);
    }

    @Override
    protected void beforeInitViews() {
        super.beforeInitViews();
        // The presenter must be attached before loadLatest, because its callback drops results
        // when no view is attached.
        this.presenter.attach(getActivity(), this);
        presenter.loadLatest();
        loadingBar = (ProgressBar) rootView.findViewById(R.id.comment_loading);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_fragment_notification;
    }

    @Override
    protected BaseMediaAdapter createAdapter() {
        adapter = new NotificationAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener<InboxNotification>() {
            @Override
            public void onItemClick(InboxNotification data, int position) {
                NotificationFragment.this.onItemClick(data, position);
            }
        });
        return adapter;
    }

    @Override
    protected void scheduleDataCheck() {
        super.scheduleDataCheck();
        // A ViewStub can be inflated only once, so the inflated view is cached in emptyView and
        // only its visibility changes after that.
        if (null == emptyView) {
            ViewStub vsErr = (ViewStub) rootView.findViewById(R.id.vs_empty);
            emptyView = vsErr.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Paging is keyed by the id of the last loaded item. With an empty adapter there is
        // nothing to page from, so the loading state is ended directly.
        InboxNotification last = this.adapter.getLastItem();
        if (last == null) {
            recyclerView.finishLoading();
        } else {
          presenter.loadPrevPage(last.id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the attach in beforeInitViews.
        presenter.clearReferences();
    }


}
