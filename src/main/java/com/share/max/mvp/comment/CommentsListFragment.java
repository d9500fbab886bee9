/*
 * Shows the comment list for the feed of the hosting CommentsActivity, stacked from the end, with
 * refresh and automatic load-more turned off. Pages arrive through showData, which marks parents
 * already flagged, appends a load-more row (status -1) when feed.commentCount says more remain,
 * then adds the page. Locally sent comments are inserted by addComment and later replaced in
 * place, or marked failed, by their temporary id. Flagged comments are removed and kept in
 * flaggedComments so later pages are marked too. The comment count is read from the activity on
 * demand and reads as 0 outside CommentsActivity.
 */
package com.share.max.mvp.comment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.share.max.R;
import com.share.max.mvp.comment.adapter.CommentAdapter;
import com.share.max.util.CollectionUtils;
import com.syvano.Feed;
import com.syvano.FeedItem;
import com.syvano.list.RefreshFragment;
import com.syvano.list.adapter.BaseMediaAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentsListFragment extends RefreshFragment<FeedItem> {
  View emptyView;
  private CommentAdapter commentAdapter;
  private ProgressBar loadingBar;
  /**
   * Counts comments confirmed by the server this session; appendLoadMoreItem subtracts it because
   * onCommentAdded has already raised feed.commentCount for them.
   */
  private int addedCount = 0;
  /**
   * Only ever grows; each entry is rechecked against every later page.
   */
  private List<FeedItem> flaggedComments = new ArrayList<FeedItem>();

  /**
   * Cost is flaggedComments times commentList; every reply whose parent was removed locally gets the
   * deleted text.
   */
  private void markParentsDeleted(List<FeedItem> commentList) {
    // If any comment's parent is in the local comment list, set its parent's title text as comment_deleted
    if (!flaggedComments.isEmpty()) {
      for (FeedItem local : flaggedComments) {
        for (FeedItem item : commentList) {
          if (item.source != null && (local.itemId.equals(item.source.itemId))) {
            item.source.title = getString(R.string.comment_deleted);
          }
        }
      }
    }
  }

  /**
   * Copies the server item into the local entry found by its temporary id, keeping its list
   * position; an id that is no longer present is ignored.
   */
  private void replaceComment(FeedItem feedItem, String localId) {
    int index = commentAdapter.findCommentPosition(localId);
    if (index != -1) {
      ((FeedItem) commentAdapter.getItem(index)).copyFrom(feedItem);
      commentAdapter.notifyItemChanged(index);
    }
  }

  private void appendLoadMoreItem(List<FeedItem> list) {
    // Uses the feed's comment count to decide whether to append a load-more item.
    // A status of -1 marks the load-more item.
    FeedItem lastItem = commentAdapter.getLastItem();
    // The old load-more row is removed first, so it is neither counted nor left in the middle of
    // the list.
    if (lastItem != null && lastItem.status == -1) {
      commentAdapter.removeItem(commentAdapter.getItemCount() - 1);
    }
    // addedCount discounts comments sent in this session. For example, 10 shown plus 0 flagged minus
    // 2 added is 8, below a commentCount of 12, so a load-more row is added. The fetched page
    // counts as shown.
    int count = commentAdapter.getItemCount() + flaggedComments.size();
    int fetched = list == null ? 0 : list.size();
    FeedItem loadMoreItem = null;
    if (count == 0) {
      // With an empty adapter only the page size is compared; for example, a first page of 20 with
      // a commentCount of 35 gets a load-more row.
      if (CollectionUtils.isNotEmpty(list) && list.size() < getFeedCommentCount()) {
        loadMoreItem = FeedItem.createEmpty();
      }
    } else if (count > 0 && (count + fetched - addedCount) < getFeedCommentCount()) {
      loadMoreItem = FeedItem.createEmpty();
    }
    // The row takes the id of the last fetched item as the next cursor; an empty page gets no row
    // even if the count says more exist.
    if (loadMoreItem != null && CollectionUtils.isNotEmpty(list)) {
      loadMoreItem.itemId = list.get(list.size() - 1).itemId;
      list.add(loadMoreItem);
    }
  }

  private int getFeedCommentCount() {
    int commentCount = 0;
    Feed feed = getFeed();
    if (feed != null) {
      commentCount = feed.commentCount;
    }
    return commentCount;
  }

  public static CommentsListFragment newInstance() {
    return new CommentsListFragment();
  }

  private Feed getFeed() {
    Feed feed = null;
    CommentsActivity activity = getCommentsActivity();
    if (activity != null) {
      feed = activity.getFeed();
    }
    return feed;
  }

  private CommentsActivity getCommentsActivity() {
    return getActivity() != null && getActivity() instanceof CommentsActivity ? (CommentsActivity) getActivity() : null;
  }

  @Override
  protected void initRecyclerView(View root) {
    super.initRecyclerView(root);
    // Stacking from the end keeps the list filled from the bottom.
    layoutManager.setStackFromEnd(true);
    recyclerView.setRefreshEnabled(false);
    recyclerView.setLoadMoreEnabled(false);
  }


  public void scrollToComment(FeedItem feedItem) {
    if (feedItem != null) {
      int index = commentAdapter.findCommentPosition(feedItem.itemId);
      if (index != -1) {
        recyclerView.scrollToPosition(index);
      }
    }
  }

  /**
   * A non-empty localCommentId means the server has answered, so the local copy is replaced and
   * counted in addedCount. In both cases the empty view is hidden and the list scrolls to position
   * 0.
   */
  public void addComment(FeedItem feedItem, String localCommentId) {
    if (feedItem != null) {
      if (TextUtils.isEmpty(localCommentId)) {
        commentAdapter.insertItem(feedItem);
      } else {
        replaceComment(feedItem, localCommentId);
        ++addedCount;
      }
      if (emptyView != null && emptyView.isShown()) {
        emptyView.setVisibility(View.GONE);
      }
      recyclerView.scrollToPosition(0);
    }
  }

  /**
   * Sets readState to -1 on the row with this id and redraws it; an unknown id is ignored.
   */
  public void markCommentFailed(String commentId) {
    int index = commentAdapter.findCommentPosition(commentId);
    if (index != -1) {
      FeedItem feedItem = commentAdapter.getItem(index);
      feedItem.readState = -1;
      commentAdapter.notifyItemChanged(index);
    }
  }

  @Override
  public void showData(List<FeedItem> list, boolean isFromNetwork) {
    super.showData(list, isFromNetwork);
    if (loadingBar != null) {
      loadingBar.setVisibility(View.GONE);
    }
    markParentsDeleted(list);
    appendLoadMoreItem(list);
    if (CollectionUtils.isNotEmpty(list)) {
      commentAdapter.addItems(list);
    }
    commentAdapter.resetMoreButton();
  }

  @Override
  protected void beforeInitViews() {
    super.beforeInitViews();
    loadingBar = (ProgressBar) rootView.findViewById(R.id.comment_loading);
  }

  /**
   * A flagged comment is recorded in flaggedComments so that later pages also mark replies to it as
   * deleted.
   */
  public void removeFlaggedComment(FeedItem feedItem) {
    if (feedItem != null) {
      flaggedComments.add(feedItem);
      if (feedItem.source != null) {
        // Reply case: the reply is dropped from the list.
        commentAdapter.removeItem(feedItem);
        commentAdapter.notifyDataChanged();
      } else {
        // Drop the comment and mark the replies to it as deleted
        List<FeedItem> currentComments = new ArrayList<FeedItem>();
        currentComments.addAll(commentAdapter.getItems());
        commentAdapter.clearItems();
        Iterator<FeedItem> iterator = currentComments.iterator();
        while (iterator.hasNext()) {
          FeedItem item = iterator.next();
          if (item.status == -1) {
            // Skip the load-more item
            continue;
          }
          if (item.source != null) {
            if (feedItem.itemId.equals(item.source.itemId)) {
              item.source.title = getString(R.string.comment_deleted);
            }
          } else {
            if (feedItem.itemId.equals(item.itemId)) {
              iterator.remove();
            }
          }
        }
        commentAdapter.addItems(currentComments);
      }
    }
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.layout_fragment_comments;
  }

  @Override
  protected BaseMediaAdapter createAdapter() {
    // Creates the adapter only once, so commentAdapter and the adapter held by the base class are
    // the same object.
    if (commentAdapter == null) {
      commentAdapter = new CommentAdapter();
    }
    return commentAdapter;
  }

  @Override
  protected void scheduleDataCheck() {
    super.scheduleDataCheck();
    if (emptyView == null) {
      emptyView = ((ViewStub) rootView.findViewById(R.id.vs_empty)).inflate();
    }
    emptyView.setVisibility(View.VISIBLE);
  }


  @Override
  protected void onDataReady() {
    super.onDataReady();
    if (emptyView != null) {
      emptyView.setVisibility(View.GONE);
    }
  }
}
