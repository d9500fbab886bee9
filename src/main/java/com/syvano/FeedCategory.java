/*
 * Models a feed category with display fields and a list of tags, and lets the category travel
 * through a Parcel. Tags come either from setTagsJson, which stores the array and parses each
 * object entry into a CateTag, or from addTag, which changes only the list. equals and hashCode
 * look only at id and title.
 */
package com.syvano;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcels only id, title and the tags JSON; icon, counts, position and the raw json are lost
 * across a Parcel round trip.
 */
public class FeedCategory implements Parcelable {
    public String id = "";
    public String title = "";
    public String iconUrl = "";
    public String bgColor = "";
    public String lang = "";
    public int order = 0;
    public int position = 0;

    public JSONObject json;// The raw json data
    /**
     * A single instance shared by all categories and returned by getTag for indexes past the end.
     */
    public static final CateTag EMPTY_TAG = new CateTag("", "");

    private final List<CateTag> tags = new ArrayList<>();
    /**
     * Source of the tags for parceling and for getTagsJson. Tags added with addTag are not written
     * back here, so they do not survive a Parcel round trip.
     */
    private JSONArray tagsJson;

    /**
     * Copies only id and title and adds one tag with an empty id, so equals and hashCode match
     * the source category.
     */
    public static FeedCategory withTag(FeedCategory cate, String tagTitle) {
        FeedCategory category = new FeedCategory();
        category.id = cate.id;
        category.title = cate.title;
        category.addTag(new CateTag("", tagTitle));
        return category;
    }

    protected FeedCategory(Parcel in) {
        id = in.readString();
        title = in.readString();
        try {
            // writeToParcel writes an empty string when there is no array. new JSONArray("")
            // throws, so tagsJson stays null and the tags list stays empty.
            tagsJson = new JSONArray(in.readString());
            parseTags();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public FeedCategory() {
    }

    public static final Parcelable.Creator<FeedCategory> CREATOR = new Parcelable.Creator<FeedCategory>() {
        @Override
        public FeedCategory createFromParcel(Parcel in) {
            return new FeedCategory(in);
        }

        @Override
        public FeedCategory[] newArray(int size) {
            return new FeedCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(tagsJson != null ? tagsJson.toString() : "");
    }

    public FeedCategory(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedCategory that = (FeedCategory) o;

        // Identity is id plus title only; tags and counts play no part, so hash-based collections
        // treat per-tag copies as equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal categories always produce
        // the same hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    private void parseTags() {
        // Appends without clearing, so each call adds its entries after those already in the list.
        // Entries that are not JSON objects are skipped, and a missing id or title becomes an
        // empty string.
        if (tagsJson != null && tagsJson.length() > 0) {
            for (int i = 0; i < tagsJson.length(); i++) {
                JSONObject object = tagsJson.optJSONObject(i);
                if (object != null) {
                    String title = object.optString("title");
                    CateTag tag = new CateTag(object.optString("id", ""), title);
                    tags.add(tag);
                }
            }
        }

    }

    public CateTag getTag(int index) {
        // An index past the end returns EMPTY_TAG; for example, index 2 on a two-tag list gives 2
        // > 1. A negative index is not guarded, so List.get throws.
        return index > tags.size() - 1 ? EMPTY_TAG : tags.get(index);
    }

    public String getTagsJson() {
        // Returns "[]" when no array was set, even if tags were added with addTag.
        return tagsJson != null ? tagsJson.toString() : "[]";
    }

    public void addTag(CateTag tag) {
        tags.add(tag);
    }

    public void setTagsJson(JSONArray tagsJson) {
        this.tagsJson = tagsJson;
        parseTags();
    }

    public String getJsonString() {
        return json != null ? json.toString() : "{}";
    }

    public List<CateTag> getTags() {
        // Returns the internal list itself, so any change a caller makes alters this category's
        // tags.
        return tags;
    }
}
