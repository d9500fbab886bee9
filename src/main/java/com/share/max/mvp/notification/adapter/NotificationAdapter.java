/*
 * Binds InboxNotification items into rows with an avatar, a type icon and content text colored by
 * read state. The two text colors are read from resources on the first bind and cached in static
 * fields shared by all adapters. Each bind ends by handing click wiring to the base class with the
 * item and its position.
 */
package com.share.max.mvp.notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.image.ImageLoaderManager;
import com.syvano.InboxNotification;
import com.syvano.list.adapter.BaseMediaAdapter;
import com.syvano.list.holder.BaseViewHolder;

public class NotificationAdapter extends BaseMediaAdapter {
    /**
     * -1 means the color has not been loaded yet. The cache is refilled when either field still
     * holds it.
     */
    private static int grayColor = -1;
    private static int darkColor = -1;
    /**
     * Maps a notification type to its icon. Any type not listed, for example "mention", gets the
     * feed icon. type must not be null, because a switch on a null String throws.
     */
    private int iconForType(String type) {
        int resId = 0;
        switch (type) {
            case "like":
                resId = R.drawable.ic_notifications_like;
                break;
            case "comment":
                resId = R.drawable.ic_notifications_comment;
                break;
            case "share":
                resId = R.drawable.ic_notifications_share;
                break;
            case "follow":
                resId = R.drawable.ic_notifications_follow;
                break;
            case "sys_inform":
                resId = R.drawable.ic_notification_sys;
                break;
            default:
                resId = R.drawable.ic_notification_feed;
                break;

        }
        return resId;
    }

    static class NotificationViewHolder extends BaseViewHolder {
        public  ImageView icon;
        public TextView contentText;
        public ImageView avatar;

        public NotificationViewHolder(View view) {
            super(view);
            icon = (ImageView) findView(R.id.iv_image);
            contentText = (TextView) findView(R.id.tv_content);
            avatar = (ImageView) findView(R.id.iv_avatar);
        }
    }
    public NotificationViewHolder newHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take layout params from the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new  NotificationViewHolder(view);
    }
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, Object data) {
        // Bridges the untyped base call to the typed overload. The casts need every holder to come
        // from newHolder and every item to be an InboxNotification.
        bindItem((NotificationViewHolder ) holder, position, (InboxNotification)data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    protected void bindItem(NotificationViewHolder vh, int position, InboxNotification data) {
        if (null != vh) {
            Context context = vh.itemView.getContext();

            if (grayColor == -1|| darkColor == -1) {
                grayColor = context.getResources().getColor(R.color.color_999);
                darkColor = context.getResources().getColor(R.color.color_333333);
            }
            // unread notifications use the darker text color
            if (data.readState == 0) {
                vh.contentText.setTextColor(darkColor);
            } else {
                vh.contentText.setTextColor(grayColor);
            }
            vh.contentText.setText(data.content);

            // The avatar is loaded again on every bind, so a recycled row is given the new item's
            // URL.
            ImageLoaderManager.getInstance().display(data.avatarUrl, vh.avatar);
            vh.icon.setImageResource(iconForType(data.type));

            // The position passed here is the one the fragment uses for notifyItemChanged when it
            // marks the item read.
            bindItemClick(vh, data, position);
        }
    }


}
