/*
 * Binds one comment row: the author's avatar with a link to their profile, the text, a relative
 * time, an optional quoted reply and, where the layout has them, a delete button and a
 * posting-status indicator. bind fills the shared views and ends in bindStatus, which calls
 * bindReply; subclasses override bind or bindStatus to change the lower part of the row. No action
 * is handled here: each tap posts a CommentAction, built from the item and an integer code, on the
 * default EventBus for subscribers to act on.
 */
package com.share.max.mvp.comment.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.R;
import com.share.max.image.ImageOptions;
import com.share.max.model.CommentAction;
import com.share.max.mvp.author.AuthorActivity;
import com.syvano.FeedItem;
import com.syvano.list.holder.BaseViewHolder;
import com.syvano.time.RelativeTimeFormatter;
import com.syvano.storage.UserProfile;
import com.syvano.widgets.CircleImageView;

import de.greenrobot.event.EventBus;

public class CommentViewHolder extends BaseViewHolder {
    public CircleImageView avatarView;
    public TextView contentView;
    public TextView timeView;
    public Button deleteButton;
    public ImageView statusIcon;
    public ProgressBar progressBar;
    public TextView repliedNameView;
    public TextView repliedContentView;
    public TextView repliedTimeView;
    public View replyLayout;

    /**
     * deleteButton, statusIcon and progressBar may be missing from a layout, and each later use
     * checks them for null; the reply views get no such check, so any layout that reaches
     * bindReply must contain them.
     */
    public CommentViewHolder(View itemView) {
        super(itemView);
        this.avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
        this.contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_comment_time);
        this.deleteButton = (Button) itemView.findViewById(R.id.btn_comment_delete);
        this.statusIcon = (ImageView) itemView.findViewById(R.id.btn_comment_success);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.posting);

        this.repliedNameView = (TextView) findView(R.id.tv_replied_name);
        this.repliedContentView = (TextView) findView(R.id.tv_replied_content);
        this.repliedTimeView = (TextView) findView(R.id.tv_replied_comment_time);
        this.replyLayout = findView(R.id.reply_layout);
    }

    /**
     * Every listener is set again on each bind and captures the item, so a recycled row always
     * acts on the comment it now shows.
     */
    public void bind(final int position, final FeedItem item) {
        String avatar = item.author.avatar;
        // The avatar first gets a placeholder (the female icon for a female current user), so a
        // recycled row never keeps an earlier author's picture; a non-empty avatar URL then loads
        // over it.
        if (UserProfile.getInstance().getCurrentUser().isFemale()){
            avatarView.setImageResource(R.drawable.icon_female);
        } else {
            avatarView.setImageResource(R.drawable.icon_male);
        }

        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, avatarView, ImageOptions.getMaleIconOptions());
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorActivity.start(getContext(), item.author);
            }
        });
        contentView.setText(item.title);

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    de.greenrobot.event.EventBus.getDefault().post(CommentAction.of(item, 1));
                }
            });
        }

        timeView.setText(RelativeTimeFormatter.getInstance().formatSeconds(item.timestamp));
        bindStatus(item);
    }

    /**
     * When the comment answers another one (item.source non-null), the quoted author, text and
     * time are shown, and a tap posts an action for the quoted comment, not this one; with no
     * source the block is hidden.
     */
    protected void bindReply(final FeedItem item) {
        replyLayout.setOnClickListener(null);
        if(item.source != null){
            replyLayout.setVisibility(View.VISIBLE);
            repliedNameView.setText(item.source.author.name);
            repliedContentView.setText(item.source.title);
            repliedTimeView.setText(RelativeTimeFormatter.getInstance().formatSeconds(item.source.timestamp));
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(CommentAction.of(item.source, 6));
                }
            });
        }else{
            replyLayout.setVisibility(View.GONE);
        }
    }

    protected void bindStatus(final FeedItem item) {
        // Runs before the null check below, so layouts without status views still get their reply
        // block updated.
        bindReply(item);
        if (progressBar == null || statusIcon == null) {
            return;
        }
        // Cleared first so a recycled row never keeps a retry handler from a failed item.
        statusIcon.setOnClickListener(null);

        // read state 2: still posting, -1: posting failed
        if (item.readState == 2) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            // Example: readState 2 shows only the spinner; -1 shows the refresh icon with a retry
            // tap; any other value, such as 0, shows the sent icon with no tap handler.
            int iconRes;
            if (item.readState == -1) {
                iconRes = R.drawable.ic_comment_refresh;
                statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        de.greenrobot.event.EventBus.getDefault().post(CommentAction.of(item, 5));
                        // The spinner appears at once on retry; the row only shows a newer state
                        // after a later bind with a changed readState.
                        progressBar.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                    }
                });
            } else {
                iconRes = R.drawable.ic_comment_sended;
            }
            statusIcon.setImageResource(iconRes);
        }
    }
}
