package com.syvano;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post in a feed list. Field names do not follow their content; FeedParser and FeedCache give
 * the JSON key and DB column of each (e.g. likeCount holds share_count, pinned holds liked).
 * The cover image is kept as its JSON object {"url","width","height","thumbnail"}.
 */
public class Feed implements Parcelable {
    public String feedId = "";
    public String caption = "";
    public String mediaType = "";
    public String description = "";
    public int likeCount;
    public int commentCount;
    public int shareCount;
    public Author author;
    public FeedCategory category;
    public String region = "";
    public boolean pinned;
    public boolean hidden;
    public boolean liked;
    public boolean followed;
    public boolean promoted;
    public int position;
    public String link = "";
    public long timestamp;
    public String statusText = "";
    public String extraText = "";
    public int viewCount;
    public int downloadCount;
    public boolean trending;
    public String deeplink = "";
    /**
     * The list (category or tag id) the feed is cached under; null means the feed's own category.
     */
    public String categoryName;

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
        return "image".equalsIgnoreCase(mediaType);
    }

    public static boolean isVideo(String mediaType) {
        return "video".equalsIgnoreCase(mediaType);
    }

    /**
     * List view type: 2 for a video, 1 for anything else.
     */
    public int getMediaType() {
        return isVideo(mediaType) ? 2 : 1;
    }

    public String getAuthorName() {
        return author != null ? author.id : "";
    }

    public CateTag getCategory() {
        return category != null ? category.getTag(0) : FeedCategory.EMPTY_TAG;
    }

    public String getCategoryName() {
        if (categoryName != null) {
            return categoryName;
        }
        return category != null ? category.name : "";
    }

    public void setJsonString(String coverJson) {
        try {
            cover = new JSONObject(TextUtils.isEmpty(coverJson) ? "{}" : coverJson);
        } catch (JSONException e) {
            cover = new JSONObject();
        }
    }

    public String toJsonString() {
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
        return feedId != null ? feedId.equals(feed.feedId) : feed.feedId == null;
    }

    @Override
    public int hashCode() {
        return feedId != null ? feedId.hashCode() : 0;
    }

    protected Feed(Parcel in) {
        feedId = in.readString();
        caption = in.readString();
        mediaType = in.readString();
        description = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        shareCount = in.readInt();
        author = in.readParcelable(Author.class.getClassLoader());
        category = in.readParcelable(FeedCategory.class.getClassLoader());
        region = in.readString();
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        pinned = flags[0];
        hidden = flags[1];
        liked = flags[2];
        followed = flags[3];
        promoted = flags[4];
        trending = flags[5];
        position = in.readInt();
        link = in.readString();
        timestamp = in.readLong();
        statusText = in.readString();
        extraText = in.readString();
        viewCount = in.readInt();
        downloadCount = in.readInt();
        deeplink = in.readString();
        categoryName = in.readString();
        setJsonString(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedId);
        dest.writeString(caption);
        dest.writeString(mediaType);
        dest.writeString(description);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(category, flags);
        dest.writeString(region);
        dest.writeBooleanArray(new boolean[]{pinned, hidden, liked, followed, promoted, trending});
        dest.writeInt(position);
        dest.writeString(link);
        dest.writeLong(timestamp);
        dest.writeString(statusText);
        dest.writeString(extraText);
        dest.writeInt(viewCount);
        dest.writeInt(downloadCount);
        dest.writeString(deeplink);
        dest.writeString(categoryName);
        dest.writeString(toJsonString());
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
