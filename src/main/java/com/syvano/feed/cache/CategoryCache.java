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
	 * The column names do not match the fields; for example, the title column stores lang. Reads
	 * must use the same pairing.
	 */
	protected void putValues(ContentValues values, FeedCategory category) {
		values.put("id", category.name);
		values.put("title", category.lang);
		values.put("bg_color", category.shortName);
		values.put("icon", category.iconUrl);
		values.put("lang", category.thumbnailUrl);
		values.put("_order", category.unreadCount);
		values.put("tags", category.getTagsJson());
	}

	@Override
	protected void fillValues(ContentValues values, Object obj) {
		putValues(values, (FeedCategory)obj);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readCategory(cursor);
	}
	
	/**
	 * Indexes 0-6 follow the insert order, so they reverse putValues exactly.
	 */
	protected FeedCategory readCategory(Cursor cursor) {
		FeedCategory category = new FeedCategory();
		category.name = cursor.getString(0);		
		category.lang = cursor.getString(1);
		category.shortName = cursor.getString(2);
		category.iconUrl = cursor.getString(3);
		category.thumbnailUrl = cursor.getString(4);
		category.unreadCount = cursor.getInt(5);
		try {
			// Bad tag JSON is logged, and the category is still returned without tags.
			category.setTagsJson(new JSONArray(cursor.getString(6)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return category;
	}
}
