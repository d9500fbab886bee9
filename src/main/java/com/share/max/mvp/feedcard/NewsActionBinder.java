/*
 * Drives a feed card's action row. bindViews finds the share, like, comment, report and save
 * buttons plus the view-count and time labels, and wires each button it finds to one shared click
 * listener. bind then sets icons, badges and texts from the feed's flags and counts, and stores
 * the feed and position for that listener. Clicks send like, save and report to
 * FeedActionPresenter and sharing to FeedSharer, each with the stored position. The attached flag,
 * set by markAttached, decides where comments open and whether the presenter and sharer are
 * pointed back at this binder on click.
 */
package com.share.max.mvp.feedcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;
import android.widget.Toast;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.util.DeviceInfo;
import com.share.max.util.NumberFormatter;
import com.share.max.util.ToastUtil;
import com.share.max.mvp.comment.CommentsActivity;
import com.share.max.mvp.detail.FeedDetailActivity;
import com.share.max.mvp.main.presenter.FeedActionPresenter;
import com.share.max.mvp.main.presenter.FeedSharer;
import com.share.max.mvp.mainlist.widgets.NewsActionButton;
import com.syvano.Feed;
import com.syvano.time.RelativeTimeFormatter;

/**
 * Action View, like for action item we defined here.<br> Like, Unlike and Share...
 */
public class NewsActionBinder extends FeedBinderBase<Feed> {

    /**
     * These stay null until bindViews finds them, and bind checks each one before use.
     */
    private NewsActionButton shareButton = null;
    private NewsActionButton likeButton = null;
    private NewsActionButton commentButton = null;
    private NewsActionButton reportButton = null;
    private NewsActionButton saveButton = null;

    private TextView viewCountView;
    private TextView refreshTimeView;

    /**
     * Each binder owns its own presenter and sharer; bindViews gives the presenter its context.
     */
    FeedActionPresenter actionController = new FeedActionPresenter();

    FeedSharer shareHelper = new FeedSharer();

    /**
     * The listener reads feed and position when a click happens, so it acts on whichever feed the
     * most recent bind supplied.
     */
    private Feed feed;
    private int position;

    /**
     * False until markAttached is called, and nothing here sets it back.
     */
    private boolean attached = false;

    /**
     * Click listener each action view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button except comment needs a network. Without one, a toast is shown and the
            // click does nothing more.
            boolean isNetOk = DeviceInfo.isNetworkAvailable(v.getContext());
            if (v.getId() != R.id.news_action_comment && !isNetOk) {
                Toast.makeText(v.getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            // While not attached, each click points the presenter at this binder again before
            // acting.
            if (!attached) {
                actionController.setView(NewsActionBinder.this);
            }
            switch (v.getId()) {
                case R.id.news_action_like:
                    // The like button's state is read from feed.liked, matching bind;
                    // already-liked feeds get a pulse instead of the full animation.
                    if (!feed.liked) {
                        likeButton.playAnimation();
                    } else {
                        animatePulse(likeButton);
                    }
                    // toggleLike is called whichever animation played; the choice above depends
                    // only on the flag as it was before the toggle.
                    actionController.toggleLike(feed, position);
                    break;
                case R.id.news_action_share:
                    // Sharing is allowed only when feed.shareable is set; otherwise a hint toast is
                    // shown.
                    if (feed.shareable) {
                        if (!attached) {
                            shareHelper.setView(NewsActionBinder.this);
                        }
                        shareHelper.share(v.getContext(), feed, position);
                        // The share is reported with the channel "whatsapp" as soon as sharing
                        // starts, whatever the outcome.
                        actionController.reportShare(feed, "whatsapp");
                    } else {
                        ToastUtil.showToastResource(v.getContext(), R.string.shareable_tips);
                    }
                    break;
                case R.id.news_action_comment:
                    // Comments are allowed only when feed.commentable is set, matching the comment
                    // icon chosen in bind.
                    if (!feed.commentable) {
                        ToastUtil.showToastResource(v.getContext(), R.string.commentable_tips);
                    } else {
                        if (feed != null) {
                            // When attached, the comments screen opens directly. Otherwise the
                            // detail screen opens and is asked to go to the comments.
                            if (attached) {
                                CommentsActivity.start(v.getContext(), feed, position);
                            } else {
                                openDetailForComment(v.getContext());
                            }

                        }
                        AnalyticsManager.getInstance().logEvent("click_comment");
                    }
                    break;
                case R.id.news_action_save:
                    // The save state comes from feed.favorited, which is also the flag bind uses for
                    // the save icon.
                    if (!feed.favorited) {
                        saveButton.playAnimation();
                    } else {
                        animatePulse(saveButton);
                    }
                    actionController.toggleFavorite(feed, position);

                    AnalyticsManager.getInstance().logEvent("favourite");
                    break;
                case R.id.news_action_report:
                    actionController.flagFeed(feed, position);
                    AnalyticsManager.getInstance().logEvent("click_flag");
                    break;
                default:
                    break;
            }

        }
    };

    private void openDetailForComment(Context context) {

        // The detail screen receives the feed plus a bundle marking that comments were requested,
        // along with the stored list position.
        Bundle bundle = new Bundle();
        bundle.putBoolean("go_to_comment", true);
        bundle.putInt("position", position);
        FeedDetailActivity.start(context, feed, bundle);
    }

    /**
     * Grows the view to 110% over 150 ms, then sets it back to 100% in one step when the animation
     * ends, so the pulse returns without a shrink animation.
     */
    private void animatePulse(final View view) {
        ViewPropertyAnimator ani = view.animate();
        ani.scaleX(1.1F).scaleY(1.1F).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
            }
        }).setDuration(150).start();

    }


    public void bindViews(View parentView) {
        if (parentView != null) {
            shareButton = (NewsActionButton) parentView.findViewById(R.id.news_action_share);
            if (shareButton != null) {
                shareButton.setOnClickListener(clickListener);
            }
            likeButton = (NewsActionButton) parentView.findViewById(R.id.news_action_like);
            if (likeButton != null) {
                likeButton.setOnClickListener(clickListener);
            }
            commentButton = (NewsActionButton) parentView.findViewById(R.id.news_action_comment);
            if (commentButton != null) {
                commentButton.setOnClickListener(clickListener);
            }
            reportButton = (NewsActionButton) parentView.findViewById(R.id.news_action_report);
            if (reportButton != null) {
                reportButton.setOnClickListener(clickListener);
            }
            saveButton = (NewsActionButton) parentView.findViewById(R.id.news_action_save);
            if (saveButton != null) {
                saveButton.setOnClickListener(clickListener);
            }
            // The presenter gets the row's context here, once per bindViews, before any click can
            // reach the listener.
            actionController.attach(parentView.getContext(), null);

            viewCountView = (TextView) parentView.findViewById(R.id.tv_view_count);

            refreshTimeView = (TextView) parentView.findViewById(R.id.tv_refresh_time);
        }

    }

    public void bind(Feed feed, int position) {
        this.feed = feed;
        this.position = position;
        // A null feed still clears the stored feed and position, but leaves every view showing
        // what the previous bind set.
        if (this.feed != null) {
            if (shareButton != null) {
                // The share badge shows shareCount, while the like badge further down shows
                // likeCount.
                shareButton.setBadgeCount(this.feed.shareCount);

                if (this.feed.shareable) {
                    shareButton.setActionImage(R.drawable.ic_action_share);
                } else {
                    shareButton.setActionImage(R.drawable.ic_whatsapp_noshare);
                }
                shareButton.setActionName(R.string.share);
            }

            if (commentButton != null) {
                if (this.feed.commentable) {
                    commentButton.setActionImage(R.drawable.ic_action_comment_def);
                } else {
                    commentButton.setActionImage(R.drawable.ic_no_comments);
                }
                // Only share, comment and like get badge counts; save and report show just an icon
                // and a name.
                commentButton.setBadgeCount(feed.commentCount);
                commentButton.setActionName(R.string.comment);
            }
            if (likeButton != null) {
                if (feed.liked) {
                    likeButton.setActionImage(R.drawable.ic_action_like);
                } else {
                    likeButton.setActionImage(R.drawable.ic_action_like_def);
                }
                likeButton.setBadgeCount(feed.likeCount);
                likeButton.setActionName(R.string.like);
            }
            if (saveButton != null) {
                if (feed.favorited) {
                    saveButton.setActionImage(R.drawable.ic_action_save);
                } else {
                    saveButton.setActionImage(R.drawable.ic_action_save_def);
                }
                saveButton.setActionName(R.string.save);
            }
            if (reportButton != null) {
                if (feed.reported) {
                    reportButton.setActionImage(R.drawable.ic_action_report);
                } else {
                    reportButton.setActionImage(R.drawable.ic_action_report_def);
                }
                reportButton.setActionName(R.string.report);
            }

            if (viewCountView != null) {
                // A count of zero or less clears the label instead of showing "0"; positive counts
                // are formatted and followed by the localized word for views.
                if (feed.viewCount <= 0) {
                    viewCountView.setText("");
                } else {
                    viewCountView.setText(NumberFormatter.formatCount(feed.viewCount) + " " +
                            viewCountView.getResources().getString(R.string.view));
                }
            }
            if (refreshTimeView != null) {
                // The relative time text is built from feed.refreshTime.
                refreshTimeView.setText(RelativeTimeFormatter.getInstance()
                        .formatTimeText(feed.refreshTime));
            }
        }
    }

    /**
     * Once called, the binder stays attached for the rest of its life.
     */
    public void markAttached() {
        attached = true;
    }

}
