package com.syvano;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who made a feed or comment. avatarUrl and userId carry the same values as avatar and
 * id; whoever fills an Author sets both names.
 */
public class Author implements Parcelable {
    public String id = "";
    public String name = "";
    public String avatar = "";
    public String description = "";
    public String avatarUrl = "";
    public String userId = "";

    public Author() {
    }

    public Author(String id, String avatar) {
        this.id = id;
        this.userId = id;
        this.avatar = avatar;
        this.avatarUrl = avatar;
    }

    /**
     * Reads in writeToParcel's order: id, avatar, name, description. The delegated constructor
     * also fills userId and avatarUrl from id and avatar.
     */
    protected Author(Parcel in) {
        this(in.readString(), in.readString());
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match Author(Parcel). userId and avatarUrl are not written; reading rebuilds
        // them from id and avatar.
        dest.writeString(id);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
