package com.share.max.mvp.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.share.max.R;
import com.share.max.mvp.comment.holder.CommentViewHolder;
import com.share.max.mvp.comment.holder.MoreCommentsViewHolder;
import com.share.max.mvp.comment.holder.OtherCommentViewHolder;
import com.share.max.util.CollectionUtils;
import com.syvano.FeedItem;
import com.syvano.list.adapter.BaseMediaAdapter;
import com.syvano.storage.UserProfile;

import java.util.List;

/**
 * Lists comments by FeedItem, choosing a layout per row from who wrote it, with one shared holder
 * for the "view more" row.
 */
public class CommentAdapter extends BaseMediaAdapter {
    private MoreCommentsViewHolder moreHolder;
    /**
     * Returns the index of the comment with this itemId, or -1 when the list is empty or nothing
     * matches; itemId must not be null.
     */
    public int findCommentPosition(String itemId) {
        List<FeedItem> comments = getItems();
        if (CollectionUtils.isNotEmpty(comments)) {
            for (int i = 0; i < comments.size(); i++) {
                if (itemId.equals(((FeedItem) getItem(i)).itemId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    // view types: 256 = someone else's comment, 257 = own comment, 258 = "view more" row
    public CommentViewHolder createHolder(ViewGroup parent, int type) {
        CommentViewHolder holder;
        if (type == 257) {
            holder = new CommentViewHolder(inflate(R.layout.comments_mine_item, parent));
        } else if (type == 258) {
            // The "view more" holder is kept, so resetMoreButton can reach it after the row was
            // bound; a new one replaces it when the kept one is still in a list.
            if (moreHolder == null || moreHolder.itemView.getParent() != null) {
                moreHolder = new MoreCommentsViewHolder(inflate(R.layout.layout_view_more_comments, parent));
            }
            holder = moreHolder;
        } else {
            holder = new OtherCommentViewHolder(inflate(R.layout.comments_others_item, parent));
        }
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, Object data) {
        bindComment((CommentViewHolder) holder, position, (FeedItem) data);
    }

    protected void bindComment(CommentViewHolder holder, int position, FeedItem data) {
        holder.bind(position, data);
    }


    @Override
    public int getItemViewType(int position) {
        FeedItem item = getItem(position);
        // a status of -1 marks the "view more" placeholder
        if (item.status == -1) {
            return 258;
        }
        // An author with an empty id is always shown as someone else's comment; ids are compared
        // ignoring case.
        if (TextUtils.isEmpty(item.author.id)
                || !item.author.id.equalsIgnoreCase(UserProfile.getInstance().getCurrentUser().id)) {
            return 256;
        } else {
            return 257;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Shows the "view more" text again and hides its spinner; does nothing until a "view more" row
     * has been created.
     */
    public void resetMoreButton() {
        if (moreHolder != null) {
            moreHolder.showViewMore();
        }
    }

}
