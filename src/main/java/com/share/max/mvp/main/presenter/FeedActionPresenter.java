/*
 * Performs like, favorite, flag and share-report actions on a feed through FeedActionApi, checking
 * the network first wherever a result is awaited. When the server confirms an action, the feed
 * object is updated in place. A FeedItem carrying the feed, an action type, the list position and
 * the bound view is then posted on the default EventBus so subscribers can refresh that card.
 * Without a network a toast is shown and nothing is sent. setView should be called before any
 * action so that posted events carry the view.
 */
package com.share.max.mvp.main.presenter;

import android.os.Bundle;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.base.BasePresenter;
import com.share.max.feed.FeedItem;
import com.share.max.mvp.dialog.InputDialog;
import com.share.max.mvp.feedcard.NewsActionBinder;
import com.share.max.util.ToastUtil;
import com.syvano.Feed;
import com.syvano.ItemData;
import com.syvano.api.FeedActionApi;
import com.syvano.callback.BooleanCallback;

import de.greenrobot.event.EventBus;

public class FeedActionPresenter extends BasePresenter<com.simple.mvp.MvpView> {
  NewsActionBinder view;
  FeedActionApi model = new FeedActionApi();

  public FeedActionPresenter setView(NewsActionBinder view) {
    this.view = view;
    return this;
  }

  /**
   * Reports the share to the server with no callback, so no event is posted.
   */
  public void reportShare(Feed feed, String platform) {
    model.share(feed, platform, null);
  }

  /**
   * Asks the user for a reason in an input dialog and sends it with the report. The feed is marked
   * reported only when the callback yields true; a null or false result leaves it untouched.
   */
  public void flagFeed(final Feed feed, final int position) {
    if (isNetworkAvailable()) {
      new InputDialog(getContext()).setListener(new InputDialog.InputListener() {
        @Override public void onInput(String text) {
          AnalyticsManager.getInstance().logEvent("submit_flag");
          model.report(feed, text, new BooleanCallback() {
            @Override public void onResult(ItemData data, Boolean result) {

              if (result != null && result) {
                feed.reported = true;
                // event type 2: feed flagged
                EventBus.getDefault().post(new FeedItem(feed, 2, position, view));
              }
            }
          });
        }
      }).show();
    } else {
      ToastUtil.showToastResource(getContext(), R.string.no_network);
    }
  }

  /**
   * The favorited flag is flipped only after the server confirms, keeping local state in step with
   * it.
   */
  public void toggleFavorite(final Feed feed, final int position) {
    if (isNetworkAvailable()) {
      model.favorite(feed, new BooleanCallback() {
        @Override public void onResult(ItemData data, Boolean result) {
          // A null result counts as failure, so the feed stays unchanged and no event is posted.
          if (result != null && result) {
            feed.favorited = !feed.favorited;
            // event type 3: favorite toggled
            EventBus.getDefault().post(new FeedItem(feed, 3, position, view));
          }
        }
      });
    } else {
      ToastUtil.showToastResource(getContext(), R.string.no_network);
    }
  }

  public void toggleLike(final Feed feed, final int position) {
    if (isNetworkAvailable()) {
      // Analytics are logged before the request, so the click is counted even if the server later
      // rejects it.
      Bundle bundle = new Bundle();
      bundle.putString("type", "click_buttion");
      bundle.putString("post_id", feed.feedId);
      bundle.putString("post_owner_uid", feed.getAuthorId());
      AnalyticsManager.getInstance().logEvent("click_like", bundle);

      model.like(feed, new BooleanCallback() {
        @Override public void onResult(ItemData data, Boolean result) {
          if (result != null && result) {
            // The count follows the new state: liking adds one, unliking subtracts one.
            feed.liked = !feed.liked;
            feed.likeCount = feed.liked ? feed.likeCount + 1 : feed.likeCount - 1;
            // event type 1: like toggled
            EventBus.getDefault().post(new FeedItem(feed, 1, position, view));
          }
        }
      });
    } else {
      ToastUtil.showToastResource(getContext(), R.string.no_network);
    }
  }
}
