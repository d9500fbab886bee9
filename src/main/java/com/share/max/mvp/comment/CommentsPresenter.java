/*
 * Links CommentsView to CommentApi for loading pages, posting comments and replies, reporting
 * comments and phone verification. Every send passes through sendComment, which checks text,
 * network and verification before choosing submitComment or submitReply. Both callbacks return the
 * caller's localCommentId, so the view can match the result to its local row. A successful report
 * is announced as a CommentAction with code 3 on the EventBus rather than by a view call. View
 * callbacks check isViewAttached, except loadComments, which checks getView() for null.
 */
package com.share.max.mvp.comment;

import android.os.Bundle;
import android.text.TextUtils;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.base.BasePresenter;
import com.share.max.model.CommentAction;
import com.share.max.mvp.dialog.InputDialog;
import com.share.max.util.ToastUtil;
import com.syvano.FeedItem;
import com.syvano.ItemData;
import com.syvano.api.CommentApi;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.callback.ItemListCallback;
import com.syvano.phoneverify.PhoneVerifyDialog;
import com.syvano.storage.UserProfile;

import java.util.List;

import de.greenrobot.event.EventBus;

public class CommentsPresenter extends BasePresenter<CommentsView>  {

  private CommentApi commentApi = new CommentApi();

  private void submitComment(final String feedId, final String content, final String localCommentId) {
    // A result without an item (an error, also one with no response) marks the local entry
    // failed; a returned item replaces it.
    commentApi.addComment(feedId, content, new Callback<FeedItem>() {
      @Override
      public void onResult(ItemData itemData, FeedItem item) {
        if (item == null) {
          if (isViewAttached()) {
            getView().onCommentFailed(localCommentId);
          }
        }
        if (item != null) {
          if (isViewAttached()) {
            getView().onCommentAdded(item, localCommentId);
          }
        }
      }
    });
  }

  /**
   * comment_flag is logged with details as soon as the dialog opens, and again without details
   * when a reason is confirmed. Only a true report result posts action 3, which CommentsActivity
   * handles by removing the row.
   */
  public void flagComment(final String feedId, final FeedItem comment) {
    Bundle commentBundle = new Bundle();
    commentBundle.putString("comment_id", comment.itemId);
    commentBundle.putString("comment_text", comment.title);
    commentBundle.putString("post_id", feedId);
    commentBundle.putString("comment_uid", comment.author != null ? comment.author.userId : "");
    AnalyticsManager.getInstance().logEvent("comment_flag", commentBundle);
    new InputDialog(getContext())
        .cancelable(true)
        .setListener(new InputDialog.InputListener() {
          @Override
          public void onConfirm(String input) {
            AnalyticsManager.getInstance().logEvent("comment_flag");
            commentApi.reportComment(feedId, comment.itemId, input, new BooleanCallback() {
              @Override
              public void onResult(ItemData itemData, Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                  EventBus.getDefault().post(CommentAction.of(comment, 3));
                }
              }
            });
          }
        })
        .show();
  }

  public void loadComments(String feedId, String prefetchId) {
    // An empty prefetchId asks for the first page; otherwise the page after that comment id is
    // requested.
    commentApi.fetchComments(feedId, prefetchId, new ItemListCallback() {
      @Override
      public void onResult(ItemData itemData, List<FeedItem> feeds) {
        if (getView() != null) {
          getView().onCommentsLoaded(feeds);
        }
      }
    });
  }

  /**
   * The checks run in order: empty text, then network, then verification. The first two only show
   * a toast. An unverified user gets the verify dialog, and the send goes ahead only on its
   * success; a cancel tells the view instead.
   */
  public void sendComment(final String feedId, final String parentId, final String content, final String localCommentId) {
    if (TextUtils.isEmpty(content)) {
      ToastUtil.showToastResource(getContext(), R.string.comment_empty_tips);
    } else if (!isNetworkAvailable()) {
      ToastUtil.showToastResource(getContext(), R.string.no_network);
    } else if (UserProfile.getInstance().isVerified()) {
      // Send a new comment or a reply
      if (TextUtils.isEmpty(parentId)) {
        submitComment(feedId, content, localCommentId);
      } else {
        submitReply(feedId, parentId, content, localCommentId);
      }
    } else {
      new PhoneVerifyDialog(getContext()).setListener(new PhoneVerifyDialog.Listener() {
        @Override
        public void onSuccess() {
          if (TextUtils.isEmpty(parentId)) {
            submitComment(feedId, content, localCommentId);
          } else {
            submitReply(feedId, parentId, content, localCommentId);
          }
        }

        @Override
        public void onCancel() {
          if (isViewAttached()) {
            getView().onLoginCancelled();
          }
        }
      }).show();
    }
  }

  /**
   * Handles results the same way as submitComment, with commentId as the parent.
   */
  public void submitReply(String feedId, String commentId, String content, final String localCommentId) {
    commentApi.replyComment(feedId, commentId, content, new Callback<FeedItem>() {
      @Override
      public void onResult(ItemData itemData, FeedItem item) {
        if (item == null) {
          if (isViewAttached()) {
            getView().onCommentFailed(localCommentId);
          }
        }
        if (item != null) {
          if (isViewAttached()) {
            getView().onCommentAdded(item, localCommentId);
          }
        }
      }
    });
  }

  /**
   * Used by the verify banner; it only reports the outcome to the view and sends nothing.
   */
  public void requestLogin() {
    new PhoneVerifyDialog(getContext())
        .setListener(new PhoneVerifyDialog.Listener() {
          @Override
          public void onSuccess() {
            if (isViewAttached()) {
              getView().onLoginSucceeded();
            }
          }

          @Override
          public void onCancel() {
            if (isViewAttached()) {
              getView().onLoginCancelled();
            }
          }
        })
        .show();
  }
}
