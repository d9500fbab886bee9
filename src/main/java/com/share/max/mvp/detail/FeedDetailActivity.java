/*
 * Base screen for one feed in detail; start hands the feed over through FeedIntentHelper and opens
 * the image or video subclass by media type. beforeInit either takes that feed from the intent and
 * builds the views at once, or, when none is there, fetches it by id through FeedDetailPresenter
 * behind a loading view and reports the push that opened the screen; showFeed finishes that second
 * path. Either path can also open the comments screen on request. setupViews lets the subclass
 * fill setupContent, then binds the author and action bars; a FeedUpdateEvent rebinds the action
 * bar, and a FeedSharer event is held weakly for the next activity result.
 */
package com.share.max.mvp.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.share.max.R;
import com.share.max.event.FeedUpdateEvent;
import com.share.max.base.VideoBaseActivity;
import com.share.max.mvp.comment.CommentsActivity;
import com.share.max.mvp.feedcard.AuthorBinder;
import com.share.max.mvp.feedcard.NewsActionBinder;
import com.share.max.mvp.main.presenter.FeedSharer;
import com.share.max.util.FeedIntentHelper;
import com.syvano.Feed;
import com.syvano.api.NotificationApi;
import com.syvano.push.PushEventReporter;
import com.syvano.push.PushItem;

import java.lang.ref.WeakReference;

public abstract class FeedDetailActivity extends VideoBaseActivity implements FeedDetailView {
    protected Feed feed;
    protected int position;
    protected NewsActionBinder actionBinder;
    private AuthorBinder infoBinder;
    View loadingView;
    private WeakReference<FeedSharer> sharerRef;

    private FeedDetailPresenter feedPresenter = new FeedDetailPresenter();

    /**
     * The feed itself goes through FeedIntentHelper, not the intent; extra only carries keys read
     * later, for example "position" and "go_to_comment".
     */
    public static void start(Context context, Feed feed, Bundle extra) {
        FeedIntentHelper.postFeed(feed);

        Class target = Feed.isImage(feed.mediaType) ? ImgNewsDetailActivity.class : VideoNewsDetailActivity.class;
        Intent intent = new Intent(context, target);
        if (extra != null) {
            intent.putExtras(extra);
        }
        context.startActivity(intent);
    }

    private void reportPush(PushItem item) {
        if (item != null) {
            PushEventReporter.reportClick(item);
            new NotificationApi().markNotification(item.id, item.type, null);
        }
    }

    private void openCommentsIfRequested(String key) {
        boolean shouldOpenComments = getIntent().getBooleanExtra(key, false);
        if (shouldOpenComments) {
            CommentsActivity.start(this, feed, position);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept in loadingView and later
     * calls just show it again.
     */
    private void showLoading() {
        if (loadingView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.detail_loading);
            loadingView = viewStub.inflate();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Second half of the fetch-by-id path; position stays at its default 0 here because no
     * position extra is read on this path.
     */
    @Override
    public void showFeed(Feed feed) {
        hideLoading();
        this.feed = feed;

        openCommentsIfRequested("key_comment_push");
        setupViews();
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        feedPresenter.attach(this, this);

        View backButton = findViewById(R.id.btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        feed = FeedIntentHelper.getFeedFromIntent(getIntent());
        if (feed == null) {
            // opened without a feed (e.g. from a push): load it by id
            String id = getIntent().getStringExtra("key_feed_id");
            if (!TextUtils.isEmpty(id)) {
                feedPresenter.loadFeed(id);
                showLoading();
            }

            PushItem item = getIntent().getParcelableExtra("key_push_item");
            reportPush(item);
        } else {
            position = getIntent().getIntExtra("position", 0);

            openCommentsIfRequested("go_to_comment");
            setupViews();
        }
    }

    /**
     * The sharer gets the result once and is then dropped, so each share needs a new FeedSharer
     * event; the weak reference lets the sharer be collected if nothing else holds it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharerRef != null && sharerRef.get() != null) {
            sharerRef.get().onActivityResult(requestCode, resultCode, data);
        }
        sharerRef = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharerRef = null;
        feedPresenter.clearReferences();
    }

    protected void setupViews() {
        setupContent();
        infoBinder = new AuthorBinder();
        infoBinder.bindViews(findViewById(R.id.rl_author_layout));
        infoBinder.bind(feed.author, position);

        actionBinder = new NewsActionBinder();
        actionBinder.markAttached();
        actionBinder.bindViews(findViewById(R.id.ll_action_layout));
        actionBinder.bind(feed, position);
    }

    protected void setupContent() {
    }

    /**
     * Only an update for the same feed, by equals, rebinds the action bar, and it rebinds with the
     * stored feed; actionBinder exists once setupViews has run.
     */
    public void onEventMainThread(FeedUpdateEvent item) {
        if (item.feed != null  && feed != null && item.feed.equals(feed)) {
            actionBinder.bind(feed, position);
        }
    }

    @Override
    public void onEventMainThread(FeedSharer sharer) {
        if (sharer != null) {
            sharerRef = new WeakReference<>(sharer);
        }
    }
}
