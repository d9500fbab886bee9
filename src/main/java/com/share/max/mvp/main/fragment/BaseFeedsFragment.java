/*
 * Base list screen for feeds that connects a RecyclerView to a FeedsPresenter and keeps list rows
 * and the local database in step with posted FeedItem events. bindAdapter adds the row click
 * handlers and attaches the presenter, and initRecyclerView adds a scroll listener. Media
 * preloading for the rows on screen runs when scrolling settles and shortly after each showData
 * call. The camera button and the EventBus registration are set up in beforeInitViews; the
 * registration and the presenter's references are released in onDestroy. Subclasses supply the
 * adapter and decide where delivered pages go in it.
 */
package com.share.max.mvp.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aspsine.irecyclerview.XRecyclerView;
import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.feed.FeedItem;
import com.share.max.mvp.detail.FeedDetailActivity;
import com.share.max.mvp.main.adapter.FeedListAdapter;
import com.share.max.mvp.main.holder.FeedViewHolder;
import com.share.max.mvp.main.interaction.LikeAnimator;
import com.share.max.mvp.mainlist.itemclick.ItemClickSupport;
import com.share.max.util.ClickThrottle;
import com.syvano.CameraActivity;
import com.syvano.Feed;
import com.syvano.list.RefreshFragment;
import com.syvano.media.preload.FeedPreloader;

import java.util.List;

import de.greenrobot.event.EventBus;
import xyz.hanks.library.bang.SmallBangView;

/**
 * base class
 */
public abstract class BaseFeedsFragment extends RefreshFragment<Feed> implements FeedsPresenter.FeedsView {

    /**
     * Created with the fragment but usable only after attach in bindAdapter, which gives it this
     * view and builds its position resolver and refresh-time store.
     */
    protected FeedsPresenter presenter = new FeedsPresenter();
    protected View startCameraButton;
    /**
     * Bound to the main looper so the delayed preload in showData runs on the UI thread, where the
     * layout manager and adapter are read.
     */
    private Handler preloadHandler = new Handler(Looper.getMainLooper());


    private void preloadVisibleItems() {
        // Starts one row above the first visible one, clamped at 0, and stops before the last
        // visible position; with rows 3 to 7 visible, positions 2 to 6 are preloaded.
        int first = Math.max(0, layoutManager.findFirstVisibleItemPosition() - 1);
        int last = layoutManager.findLastVisibleItemPosition();

        Log.e("", "### first : " + first + ", last : " + last);
        // When no rows are laid out both positions are -1, first clamps to 0, and this check
        // returns.
        if (last <= first) return;

        for (int pos = first; pos < last; pos++) {
            final Feed item = adapter.getItem(pos);
            // A position the adapter has no item for is skipped and the loop goes on.
            if (item == null) continue;
            FeedPreloader.getInstance().preload(item, pos);
        }
    }

    @Override
    protected void bindAdapter() {
        super.bindAdapter();
        // Attached on each bindAdapter and detached in onDestroy.
        ItemClickSupport.attach(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position, View v) {
                        // Clicked positions from 1 upward are shifted down by one before the
                        // adapter lookup, so position 3 opens item 2, while position 0 stays 0.
                        if (position >= 1) position -= 1;
                        Feed newsNode = adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        // The detail screen receives the shifted index under the key position.
                        bundle.putInt("position", position);
                        FeedDetailActivity.start(getActivity(), newsNode, bundle);
                    }

                    @Override
                    public void onItemDoubleClick(RecyclerView parent, int position, View v) {
                        if (position >= 1) position -= 1;

                        final Feed newsNode = adapter.getItem(position);
                        SmallBangView bangView = (SmallBangView) v.findViewById(R.id.bv_layout);

                        // FeedViewHolder stores itself as its item view's tag; the RecyclerView
                        // lookup is the fallback when the tag is missing.
                        FeedViewHolder holder = (FeedViewHolder) v.getTag();
                        if (holder == null) {
                            holder = (FeedViewHolder) parent.getChildViewHolder(v);
                        }
                        LikeAnimator.playLikeAnimation(bangView, newsNode, position, holder.getActionHelper());
                    }
                });
        // attach builds the presenter's position resolver from getFeedAdapter, so it reads
        // whatever adapter is held at this point; NewsListFragment loads cached feeds only after
        // this call.
        presenter.attach(getActivity().getApplicationContext(), this);
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Preloads only once scrolling has come to rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadVisibleItems();
                }
            }
        });
    }

    /**
     * Copies only the favorited flag onto the listed instance and refreshes that row. An id that is
     * not in the list is ignored.
     */
    protected void updateFeedInList(Feed targetFeed) {
        if (adapter == null || !(adapter instanceof FeedListAdapter)) return;

        FeedListAdapter listAdapter = (FeedListAdapter) adapter;
        int position = listAdapter.indexOfFeed(targetFeed.feedId);
        if (position == -1) return;

        Feed sourceFeed = listAdapter.getItem(position);
        // The listed instance is changed in place, so no other field of targetFeed is copied and
        // the row redraws with only the new favorited flag.
        sourceFeed.favorited = targetFeed.favorited;
        listAdapter.notifyItemChanged(position);
    }

    @Override
    public void showData(List<Feed> data, boolean isPreRefresh) {
        super.showData(data, isPreRefresh);
        // A subclass such as NewsListFragment inserts the rows after this call returns, so the
        // preload is posted 100 ms later to read the updated adapter and layout.
        preloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadVisibleItems();
            }
        }, 100);

    }


    @Override
    protected void beforeInitViews() {
        super.beforeInitViews();
        startCameraButton = rootView.findViewById(R.id.start_camera_btn);
        startCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle judges too rapid are ignored.
                if (!ClickThrottle.isRapidClick()) {
                    // A 50 ms grow to 115 %, after which the scale snaps back to 1; the camera
                    // launch below does not wait for it.
                    startCameraButton.animate().scaleX(1.15f).scaleY(1.15f).setDuration(50)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startCameraButton.setScaleX(1.0f);
                                    startCameraButton.setScaleY(1.0f);
                                }
                            }).start();
                    CameraActivity.launch(v.getContext());
                    AnalyticsManager.getInstance().logEvent("click_create_post");
                }
            }
        });

        // Paired with the unregister in onDestroy; onEventMainThread receives FeedItem events only
        // while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_feeds_fragment;
    }

    @Override
    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public FeedListAdapter getFeedAdapter() {
        // The cast relies on the subclass creating a FeedListAdapter, as NewsListFragment does.
        return (FeedListAdapter) adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's resolver and refresh-time store along with whatever the base
        // presenter clears.
        presenter.clearReferences();
        ItemClickSupport.detach(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Kind 2 removes the feed from the list and the database, then stops. Other events either
     * dispatch to their listener or refresh one row or the whole list. A visible kind 3 feed also
     * syncs its favorited flag. Finally the feed is written back to the database.
     */
    public void onEventMainThread(final FeedItem feedItem) {
        if (feedItem.kind == 2) {
            // A deleted feed leaves both the adapter and the database, and no row refresh or
            // database update follows.
            adapter.removeItem(feedItem.feed);
            presenter.deleteFeed(feedItem.feed);
            return;
        }

        if (feedItem.listener != null) {
            feedItem.dispatch();
        } else {
            // A known row position refreshes just that row; a negative one redraws the whole list.
            if (feedItem.position >= 0) adapter.notifyItemChanged(feedItem.position);
            else adapter.notifyDataSetChanged();
        }

        if (feedItem.kind == 3 && !feedItem.feed.favorited) {
            // The listed copy is found by id, so it takes favorited false even when it is a
            // different instance from the event's feed.
            updateFeedInList(feedItem.feed);
        }

        // Persists the event's feed by id for every kind except 2.
        presenter.updateFeed(feedItem.feed);
    }
}
