/*
 * Binds a comment written by someone else, adding the author's name, a flag button and a long
 * press on the info area unless the comment is the current user's own. bindStatus is overridden
 * without calling super, so these rows show no posting status; the reply block is still filled
 * through bindReply.
 */
package com.share.max.mvp.comment.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.model.CommentAction;
import com.syvano.FeedItem;
import com.syvano.storage.UserProfile;

import de.greenrobot.event.EventBus;

public class OtherCommentViewHolder extends CommentViewHolder {
    public TextView userNameView;
    public ImageView flagButton;
    public View infoLayout;

    public OtherCommentViewHolder(View itemView) {
        super(itemView);
        this.userNameView = (TextView) findView(R.id.tv_comment_user_name);
        this.flagButton = (ImageView) findView(R.id.btn_comment_flag);
        this.infoLayout = findView(R.id.comment_info_layout);
    }

    /**
     * False for a null item or author; otherwise compares the author id with the current user's id
     * exactly, case included.
     */
    private boolean isSelf(FeedItem item) {
        return item != null && item.author != null && item.author.id.equals(UserProfile.getInstance().getCurrentUser().id);
    }

    @Override
    protected void bindStatus(final FeedItem item) {
        userNameView.setText(item.author.name);
        userNameView.setTextColor(userNameView.getContext().getResources().getColor(R.color.reply_current_color));
        bindReply(item);
        // Cleared first so a recycled row never keeps the long press of an earlier comment.
        infoLayout.setOnLongClickListener(null);
        if (!isSelf(item)) {
            infoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EventBus.getDefault().post(CommentAction.of(item, 2));
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                de.greenrobot.event.EventBus.getDefault().post(CommentAction.of(item, 0));
            }
        });
    }
}
