/*
 * Turns the data Bundle of one push message into a value object with fromBundle, and lets that
 * object pass between Android components as a Parcelable. fromBundle and the Parcel constructor
 * both finish by copying notificationId into id and pushType into type, while writeToParcel writes
 * only the nine source fields. So a value assigned straight to id or type is lost after a round
 * trip through a Parcel, and only notificationId and pushType carry those values across. The type
 * checks compare feedType and pushType ignoring case.
 */
package com.syvano.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message, read from its data bundle. id and type are the same values as notificationId
 * and pushType under the names the detail screen uses.
 */
public class PushItem implements Parcelable {
    public String pushId = "";
    public String pushType = "";
    public String feedId = "";
    public String feedType = "";
    public String lang = "";
    public String title = "";
    public String imageUrl = "";
    public String notificationId = "";
    public String url = "";
    public String id = "";
    public String type = "";

    public PushItem() {
    }

    /**
     * Bundle keys: push_id, type, feed_id, feed_type, lang, title, img, notification_id, url.
     */
    public static PushItem fromBundle(Bundle bundle) {
        PushItem item = new PushItem();
        // The "" default covers both a missing key and a key mapped to null, so every field read
        // here is non-null.
        item.pushId = bundle.getString("push_id", "");
        item.pushType = bundle.getString("type", "");
        item.feedId = bundle.getString("feed_id", "");
        item.feedType = bundle.getString("feed_type", "");
        item.lang = bundle.getString("lang", "");
        item.title = bundle.getString("title", "");
        item.imageUrl = bundle.getString("img", "");
        item.notificationId = bundle.getString("notification_id", "");
        item.url = bundle.getString("url", "");
        item.id = item.notificationId;
        item.type = item.pushType;
        return item;
    }

    /**
     * A feedType other than video or image, including an empty one, makes both isVideo and
     * isPicture false.
     */
    public boolean isVideo() {
        return "video".equalsIgnoreCase(feedType);
    }

    public boolean isPicture() {
        return "image".equalsIgnoreCase(feedType);
    }

    public boolean isCommentPush() {
        return "comment".equalsIgnoreCase(pushType);
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; a field added to one must
     * be added at the same position in the other.
     */
    protected PushItem(Parcel in) {
        pushId = in.readString();
        pushType = in.readString();
        feedId = in.readString();
        feedType = in.readString();
        lang = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        notificationId = in.readString();
        url = in.readString();
        id = notificationId;
        type = pushType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(pushType);
        dest.writeString(feedId);
        dest.writeString(feedType);
        dest.writeString(lang);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(notificationId);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushItem> CREATOR = new Creator<PushItem>() {
        @Override
        public PushItem createFromParcel(Parcel in) {
            return new PushItem(in);
        }

        @Override
        public PushItem[] newArray(int size) {
            return new PushItem[size];
        }
    };
}
