package com.syvano.sticker;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.dao.Dao;
import com.syvano.media.ResultState;
import com.syvano.storage.UserProfile;

public class StickerCache extends Dao {

	public StickerCache() {
		super("stickers");
	}

	/**
	 * Each field goes to a fixed column, and the language is taken from the current profile, not
	 * from the sticker.
	 */
	protected void putValues(ContentValues values, ResultState sticker) {
		values.put("id", sticker.name);
		values.put("url", sticker.message);
		values.put("width", sticker.count);
		values.put("height", sticker.total);
		values.put("_order", sticker.index);
		values.put("lang", UserProfile.getInstance().getLanguage());
	}
	
	@Override
	protected void fillValues(ContentValues values, Object obj) {
		putValues(values, (ResultState)obj);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readSticker(cursor);
	}
	
	/**
	 * Cursor indexes 0-4 must follow the column order id, url, width, height, _order.
	 */
	protected ResultState readSticker(Cursor cursor) {
		ResultState sticker = new ResultState();
		sticker.name = cursor.getString(0);		
		sticker.message = cursor.getString(1);
		sticker.count = cursor.getInt(2);
		sticker.total = cursor.getInt(3);
		sticker.index = cursor.getInt(4);
		return sticker;
	}
}
