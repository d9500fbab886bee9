/*
 * Holds one post's fields, with a factory for a feed with author and category set, helpers that
 * map media type to a list view type and read cover values from JSON, identity by feedId alone,
 * and Parcelable support that writes and reads every field in one fixed order.
 */
package com.syvano;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post in a feed list; FeedParser and FeedCache give the JSON key and DB column of each field.
 * The cover image is kept as its JSON object {"url","width","height","thumbnail"}.
 */
public class Feed implements Parcelable {
    public String feedId = "";
    public String caption = "";
    public String mediaType = "";
    public String mediaUrl = "";
    public int shareCount;
    public int commentCount;
    public int likeCount;
    public Author author;
    public FeedCategory category;
    public String lang = "";
    public boolean liked;
    public boolean favorited;
    public boolean shareable;
    public boolean commentable;
    public boolean reported;
    public int viewCount;
    public String refreshTime = "";
    public long seqId;
    public String shareUrl = "";
    public String format = "";
    public int group;
    public int groupIndex;
    public boolean trending;
    public String refreshId = "";
    /**
     * The list (category or tag id) the feed is cached under; null means the feed's own category.
     */
    public String categoryName;

    /**
     * Never null: setCoverJson falls back to an empty object, so the getters below return "" or 0
     * for missing keys.
     */
    private JSONObject cover = new JSONObject();

    /**
     * Author and category are never null on a new feed.
     */
    public static Feed create() {
        Feed feed = new Feed();
        feed.author = new Author();
        feed.category = new FeedCategory();
        return feed;
    }

    public Feed() {
    }

    public static boolean isImage(String mediaType) {
        // Case-insensitive, and null gives false, e.g. "IMAGE" counts as an image.
        return "image".equalsIgnoreCase(mediaType);
    }

    public static boolean isVideo(String mediaType) {
        return "video".equalsIgnoreCase(mediaType);
    }

    /**
     * List view type: 2 for a video, 1 for anything else.
     */
    public int getViewType() {
        // e.g. "Video" gives 2, while "image", "" or null give 1.
        return isVideo(mediaType) ? 2 : 1;
    }

    public String getAuthorId() {
        // A missing author gives "" rather than null.
        return author != null ? author.id : "";
    }

    public CateTag getTag() {
        return category != null ? category.getTag(0) : FeedCategory.EMPTY_TAG;
    }

    public String getCategoryName() {
        // e.g. categoryName "t1" with category id "c9" returns "t1"; with categoryName null it
        // returns "c9".
        if (categoryName != null) {
            return categoryName;
        }
        return category != null ? category.id : "";
    }

    public void setCoverJson(String coverJson) {
        try {
            // Null or empty input becomes {}, so the cover is reset rather than kept.
            cover = new JSONObject(TextUtils.isEmpty(coverJson) ? "{}" : coverJson);
        } catch (JSONException e) {
            // Malformed JSON clears the cover instead of throwing, so a bad value only loses the
            // image data.
            cover = new JSONObject();
        }
    }

    public String getCoverJson() {
        return cover.toString();
    }

    public String getUrl() {
        return cover.optString("url");
    }

    public int getWidth() {
        return cover.optInt("width");
    }

    public int getHeight() {
        return cover.optInt("height");
    }

    /**
     * Base64 preview image, or "".
     */
    public String getThumbnail() {
        return cover.optString("thumbnail");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Feed feed = (Feed) o;
        // Equal only by feedId, so the same post with changed counts or flags still matches in
        // sets and list lookups; hashCode uses the same field.
        return feedId != null ? feedId.equals(feed.feedId) : feed.feedId == null;
    }

    @Override
    public int hashCode() {
        return feedId != null ? feedId.hashCode() : 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a new field goes at the same place in
     * both.
     */
    protected Feed(Parcel in) {
        feedId = in.readString();
        caption = in.readString();
        mediaType = in.readString();
        mediaUrl = in.readString();
        shareCount = in.readInt();
        commentCount = in.readInt();
        likeCount = in.readInt();
        // Author and category use their own class loaders, and either comes back null if null was
        // written.
        author = in.readParcelable(Author.class.getClassLoader());
        category = in.readParcelable(FeedCategory.class.getClassLoader());
        lang = in.readString();
        // The six flags travel as one boolean array; the index order must match the array built in
        // writeToParcel.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        liked = flags[0];
        favorited = flags[1];
        shareable = flags[2];
        commentable = flags[3];
        reported = flags[4];
        trending = flags[5];
        viewCount = in.readInt();
        refreshTime = in.readString();
        seqId = in.readLong();
        shareUrl = in.readString();
        format = in.readString();
        group = in.readInt();
        groupIndex = in.readInt();
        refreshId = in.readString();
        categoryName = in.readString();
        // Going through setCoverJson means a bad cover string gives an empty cover instead of an
        // exception.
        setCoverJson(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedId);
        dest.writeString(caption);
        dest.writeString(mediaType);
        dest.writeString(mediaUrl);
        dest.writeInt(shareCount);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(category, flags);
        dest.writeString(lang);
        // liked, favorited, shareable, commentable, reported and trending map to flags[0] to
        // flags[5] on reading.
        dest.writeBooleanArray(new boolean[]{liked, favorited, shareable, commentable, reported, trending});
        dest.writeInt(viewCount);
        dest.writeString(refreshTime);
        dest.writeLong(seqId);
        dest.writeString(shareUrl);
        dest.writeString(format);
        dest.writeInt(group);
        dest.writeInt(groupIndex);
        dest.writeString(refreshId);
        dest.writeString(categoryName);
        dest.writeString(getCoverJson());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };
}
