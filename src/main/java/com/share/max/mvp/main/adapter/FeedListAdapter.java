/*
 * Displays a list of feeds in a RecyclerView, choosing an image card or a video card for each item
 * from the feed's own view type. getItemViewType reads that type from the feed, onCreateViewHolder
 * turns it into a holder, and bindItem hands the feed to that holder to fill its views.
 * indexOfFeed lets callers find an item's position by its id.
 */
package com.share.max.mvp.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.share.max.R;
import com.share.max.mvp.main.holder.FeedViewHolder;
import com.share.max.mvp.main.holder.ImageCardHolder;
import com.share.max.mvp.main.holder.VideoFeedHolder;
import com.share.max.util.CollectionUtils;
import com.syvano.Feed;
import com.syvano.list.adapter.BaseMediaAdapter;

import java.util.List;

public class FeedListAdapter extends BaseMediaAdapter {

  /**
   * Scans the list in order and returns the first position whose feedId matches, or -1 when the
   * list is empty or nothing matches. feedId must not be null, because it is the receiver of
   * equals.
   */
  public int indexOfFeed(String feedId) {
    List<Feed> feeds = getItems();
    if (CollectionUtils.isNotEmpty(feeds)) {
      int size = feeds.size();
      for (int i = 0; i < size; i++) {
        if (feedId.equals(((Feed) getItem(i)).feedId)) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override protected void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
    bindFeed(((FeedViewHolder) holder), position, ((Feed) item));
  }

  protected void bindFeed(FeedViewHolder feedHolder, int position, Feed feed) {
    if (feedHolder != null) {
      feedHolder.bindFeed(position, feed);
    }
  }

  /**
   * Returns null for any view type other than 1 or 2, so getViewType must only yield those
   * values.
   */
  public FeedViewHolder createHolder(ViewGroup viewGroup, int viewType) {
    FeedViewHolder holder = null;
    // view type 1: image feed, 2: video feed
    if (viewType == 1) {
      View view = inflate(R.layout.news_img_item, viewGroup);
      holder = new ImageCardHolder(view);
    } else if (viewType == 2) {
      View view = inflate(R.layout.news_video_item, viewGroup);
      holder = new VideoFeedHolder(view);
    }

    return holder;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public int getItemViewType(int position) {
    return ((Feed) getItem(position)).getViewType();
  }
}
