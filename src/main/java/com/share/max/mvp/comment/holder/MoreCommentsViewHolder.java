/*
 * A "view more comments" row: a tap swaps the link for a progress bar and posts a CommentAction
 * for the placeholder item on the EventBus. CommentAdapter keeps this holder and calls
 * showViewMore through resetMoreButton to bring the link back.
 */
package com.share.max.mvp.comment.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.model.CommentAction;
import com.syvano.FeedItem;

public class MoreCommentsViewHolder extends CommentViewHolder {
    private TextView viewMoreText;
    private ProgressBar loadingBar;

    public MoreCommentsViewHolder(View itemView) {
        super(itemView);
        viewMoreText = (TextView) findView(R.id.tv_view_more_comments);
        loadingBar = (ProgressBar) findView(R.id.pb_loading_progress);
    }

    /**
     * Replaces bind without calling super, so the comment views the parent looks up are never
     * touched; only the link text and progress bar must exist.
     */
    @Override
    public void bind(final int position, final FeedItem item) {
        viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMoreText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                de.greenrobot.event.EventBus.getDefault().post(CommentAction.of(item, 4));
            }
        });
    }

    public void showViewMore(){
        viewMoreText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }
}
