/*
 * Holds a user's profile and login data, which can be copied by a shallow clone or passed through
 * a Parcel. The Parcel carries fourteen fields in a fixed order, shared by writeToParcel and the
 * Parcel constructor. id, announcement, birthday, eighteen, privacy and address are not written,
 * so they come back with their defaults.
 */
package com.syvano;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class User implements Parcelable, Cloneable {
    public String userId = "";
    public String name = "";
    public String avatarUrl = "";
    public String gender = "";
    public String loginType = "";
    public String token = "";
    public String province = "";
    public String city = "";
    public String signature = "";
    public boolean vip = false;
    public boolean verified = false;
    public int level;
    public String phone = "";
    public String extra="";
    /**
     * Same value as userId.
     */
    public String id = "";
    /**
     * Profile fields under the names the server uses (UserApi.updateProfile).
     */
    public String announcement = "";
    public String birthday = "";
    public boolean eighteen = false;
    public String privacy = "";
    public String address = "";

    /**
     * Reads in the exact order writeToParcel writes.
     */
    protected User(Parcel in) {
        userId = in.readString();
        avatarUrl = in.readString();
        loginType = in.readString();
        token = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        signature = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false; any positive value reads back as
        // true.
        verified = in.readInt()>0;
        vip = in.readInt()>0;
        extra = in.readString();
        level = in.readInt();
        name = in.readString();
        gender = in.readString();
    }

    public User() {
    }

    public User copy() {
        try {
            // Object.clone makes a shallow copy of every field. Because User implements Cloneable,
            // it does not throw here.
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isComplete() {
        // userId, token and loginType must all be non-empty; TextUtils.isEmpty also treats null as
        // empty.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(loginType);
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone and copy return the same kind of shallow copy.
        return copy();
    }

    public boolean isGirl() {
        // Matches a gender of "girl" in any letter case; a null gender gives false.
        return ("girl").equalsIgnoreCase(gender);
    }

    public boolean isFemale() {
        return isGirl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(avatarUrl);
        dest.writeString(loginType);
        dest.writeString(token);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(signature);
        // The write order must match the Parcel constructor exactly, so a new field has to be
        // added at the same position in both.
        dest.writeInt(verified?1:0);
        dest.writeInt(vip?1:0);
        dest.writeString(extra);
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeString(gender);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public boolean isSmsLogin() {
        // The comparison ignores case, so "SMS" also counts as an sms login.
        return !TextUtils.isEmpty(loginType) && "sms".equalsIgnoreCase(loginType);
    }

    public boolean hasPhone(){
        return !TextUtils.isEmpty(phone);
    }
}
