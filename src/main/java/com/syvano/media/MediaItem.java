/*
 * Holds one photo or video entry. The constructor is private, so every instance comes from the
 * static factories or from copyWithPath.
 */
package com.syvano.media;

public class MediaItem {
    public long sourceId;
    /**
     * 1 photo
     * 3 video
     */
    public int mediaType;
    public int viewType;
    public String url = "";
    public String path = "";
    private MediaItem() { }

    /**
     * mediaType stays 0, which is neither 1 nor 3, so isVideo is false and getTypeName reports
     * image.
     */
    public static MediaItem fromUrl(String url) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.url = url;
        return mediaItem;
    }

    /**
     * Items built from a path are always photos with sourceId 0.
     */
    public static MediaItem fromPath(String path) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.sourceId = 0;
        mediaItem.mediaType = 1;
        mediaItem.path = path;
        return mediaItem;
    }

    public static MediaItem create(long id, int type, String path) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.sourceId = id;
        mediaItem.mediaType = type;
        mediaItem.path = path;
        return mediaItem;
    }

    public String getTypeName() {
        return isVideo() ? "video" : "image";
    }

    public boolean isVideo() {
        return mediaType == 3;
    }

    /**
     * Only non-video items are copied with the new path. For a video, the same instance is
     * returned and the argument is ignored.
     */
    public MediaItem copyWithPath(String path) {
        if (!isVideo()) {
            MediaItem item = new MediaItem();
            item.sourceId = sourceId;
            item.mediaType = mediaType;
            item.viewType = viewType;
            item.url = url;
            item.path = path;
            return item;
        }
        return this;
    }

}
