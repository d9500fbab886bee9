package com.syvano;

/**
 * A row of the notification inbox. content, readState and avatarUrl are the list's names for
 * title, status and user.avatar.
 */
public class InboxNotification {
    public String id = "";
    public String title = "";
    public String type = "";
    public String url = "";
    public String thumbNoti = "";
    public String feedId = "";
    public String feedType = "";
    public int status;
    public Author user;
    public String content = "";
    /**
     * 0 unread, 1 read.
     */
    public int readState;
    public String avatarUrl = "";

    /**
     * feedType takes the same case-insensitive "image" and "video" values as Feed.mediaType.
     */
    public boolean isImageFeed() {
        return Feed.isImage(feedType);
    }

    public boolean isVideoFeed() {
        return Feed.isVideo(feedType);
    }
}
