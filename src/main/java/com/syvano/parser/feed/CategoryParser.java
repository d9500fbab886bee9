/*
 * Builds FeedCategory objects from JSON through one eagerly created instance. The static
 * parseCategories reads the "categories" array, parses each element with parseCategory and records
 * its array position as order. parseCategory copies id, title, icon and background colour, takes
 * the language from UserProfile and hands the "tags" array to FeedCategory.
 */
package com.syvano.parser.feed;

import com.syvano.FeedCategory;
import com.syvano.storage.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for feed categories
 */
public class CategoryParser {

    public static List<FeedCategory> parseCategories(JSONObject o) {
        List<FeedCategory> categories;
        // Null input or a missing "categories" array gives an immutable empty list; otherwise the
        // list is presized to the array length.
        if (o == null) {
            categories = Collections.emptyList();
        } else {
            JSONArray categoriesArray = o.optJSONArray("categories");
            if (categoriesArray != null) {
                int len = categoriesArray.length();
                categories = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject category = categoriesArray.optJSONObject(i);
                    // A non-object element arrives as null and becomes an empty category, so it
                    // still takes its index and a place in the list.
                    FeedCategory parsed = getInstance().parseCategory(category);
                    // order is given the category's index in the array, e.g. the third
                    // category gets 2.
                    parsed.order = i;
                    categories.add(parsed);
                }
            } else {
                categories = Collections.emptyList();
            }
        }
        return categories;
    }

    private static final CategoryParser instance = new CategoryParser();

    private CategoryParser() {
    }

    public static CategoryParser getInstance() {
        return instance;
    }

    public FeedCategory parseCategory(JSONObject o) {
        FeedCategory category = new FeedCategory();

        if (o != null) {
            category.id = o.optString("id");
            category.title = (o.optString("title"));
            category.iconUrl = (o.optString("icon"));
            category.bgColor = o.optString("background_color");
            // lang is filled with the user's language setting, not a value from the JSON.
            category.lang = UserProfile.getInstance().getLanguage();
            // optJSONArray gives null when "tags" is absent or not an array, and that null is what
            // setTagsJson then receives.
            category.setTagsJson(o.optJSONArray("tags"));
        }

        return category;
    }

}
