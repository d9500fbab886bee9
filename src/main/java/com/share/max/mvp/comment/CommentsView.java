/*
 * Callbacks the presenter uses to report send results, loaded pages and the verification outcome
 * to the screen.
 */
package com.share.max.mvp.comment;

import com.simple.mvp.MvpView;
import com.syvano.FeedItem;

import java.util.List;

public interface CommentsView extends MvpView {
  void onCommentFailed(String localId);
  void onCommentAdded(FeedItem feedItem, String localId);
  void onCommentsLoaded(List<FeedItem> comments);

  void onLoginCancelled();
  void onLoginSucceeded();
}
