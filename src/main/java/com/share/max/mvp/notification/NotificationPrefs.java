/*
 * A singleton preference store in the "user-notification" file that holds per-type notification
 * switches. Each getter defaults to true, so a type counts as enabled until it is explicitly
 * turned off. Follow has a setter here but no getter.
 */
package com.share.max.mvp.notification;

import com.share.max.app.ShareMaxApp;
import com.syvano.util.PreferenceStore;

public class NotificationPrefs extends PreferenceStore {
    /**
     * Created eagerly when the class loads, so ShareMaxApp.getInstance() must already return the
     * application the first time this class is used.
     */
    private static NotificationPrefs instance = new NotificationPrefs();

    private NotificationPrefs() {
        super( ShareMaxApp.getInstance(), "user-notification");
    }

    public static NotificationPrefs getInstance() {

        return instance;
    }

    public void setLikeNotify(boolean enabled) {
        putBoolean("like_notify", enabled);
    }

    public void setShareNotify(boolean enabled) {
        putBoolean("share_notify", enabled);
    }

    public boolean isLikeNotify() {
        return getBoolean("like_notify", true);
    }

    public void setCommentNotify(boolean enabled) {
        putBoolean("comment_notify", enabled);
    }

    public boolean isShareNotify() {
        return getBoolean("share_notify", true);
    }

    public void setFollowNotify(boolean enabled) {
        putBoolean("follow_notify", enabled);
    }

    public boolean isCommentNotify() {
        return getBoolean("comment_notify", true);
    }

}
