/*
 * Parcelable tag of an id and a title; only those two go into a parcel, and name is rebuilt from
 * the title on reading.
 */
package com.syvano;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag inside a feed category; name is the title under another name.
 */
public class CateTag implements Parcelable {
    public String tagId;
    public String tagTitle;
    public String name;

    public CateTag(String id, String title) {
        this.tagId = id;
        this.tagTitle = title;
        this.name = title;
    }

    protected CateTag(Parcel in) {
        // Reads id then title, the order writeToParcel writes them, and the constructor sets name
        // to the title again.
        this(in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name is not written, so a name changed after construction comes back equal to tagTitle
        // after parceling.
        dest.writeString(tagId);
        dest.writeString(tagTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CateTag> CREATOR = new Creator<CateTag>() {
        @Override
        public CateTag createFromParcel(Parcel in) {
            return new CateTag(in);
        }

        @Override
        public CateTag[] newArray(int size) {
            return new CateTag[size];
        }
    };
}
