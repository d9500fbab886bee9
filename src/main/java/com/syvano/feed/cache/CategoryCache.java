/*
 * Maps FeedCategory objects to "categories" rows and back: putValues writes seven columns and
 * readCategory reads them by index 0 to 6, with the tag list stored as a JSON array string.
 */
package com.syvano.feed.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.dao.Dao;
import com.syvano.FeedCategory;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryCache extends Dao {
	
	public CategoryCache() {
		super("categories");
	}
	
	/**
	 * readCategory reads the columns back by index, so it depends on this order.
	 */
	protected void putValues(ContentValues values, FeedCategory category) {
		values.put("id", category.id);
		values.put("title", category.title);
		values.put("bg_color", category.bgColor);
		values.put("icon", category.iconUrl);
		values.put("lang", category.lang);
		values.put("_order", category.order);
		values.put("tags", category.getTagsJson());
	}

	@Override
	protected void fillValues(ContentValues values, Object obj) {
		// The cast means any object other than a FeedCategory passed here throws
		// ClassCastException.
		putValues(values, (FeedCategory)obj);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readCategory(cursor);
	}
	
	protected FeedCategory readCategory(Cursor cursor) {
		FeedCategory category = new FeedCategory();
		category.id = cursor.getString(0);		
		category.title = cursor.getString(1);
		category.bgColor = cursor.getString(2);
		category.iconUrl = cursor.getString(3);
		category.lang = cursor.getString(4);
		category.order = cursor.getInt(5);
		// If the tags column does not parse as a JSON array, the error is only printed and the
		// category is returned with its other fields set, without calling setTagsJson.
		try {
			category.setTagsJson(new JSONArray(cursor.getString(6)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return category;
	}
}
