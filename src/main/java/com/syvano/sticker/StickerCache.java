/*
 * Maps StickerItem objects to "stickers" rows and back: putValues writes six columns and
 * readSticker reads the first five by index, so their order must stay matched.
 */
package com.syvano.sticker;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.dao.Dao;
import com.syvano.media.StickerItem;
import com.syvano.storage.UserProfile;

public class StickerCache extends Dao {

	public StickerCache() {
		super("stickers");
	}

	protected void putValues(ContentValues values, StickerItem sticker) {
		values.put("id", sticker.id);
		values.put("url", sticker.url);
		values.put("width", sticker.width);
		values.put("height", sticker.height);
		values.put("_order", sticker.order);
		// lang comes from UserProfile's getLanguage() at write time, not from the sticker, and
		// readSticker does not read it back.
		values.put("lang", UserProfile.getInstance().getLanguage());
	}
	
	@Override
	protected void fillValues(ContentValues values, Object obj) {
		putValues(values, (StickerItem)obj);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readSticker(cursor);
	}
	
	protected StickerItem readSticker(Cursor cursor) {
		StickerItem sticker = new StickerItem();
		sticker.id = cursor.getString(0);		
		sticker.url = cursor.getString(1);
		sticker.width = cursor.getInt(2);
		sticker.height = cursor.getInt(3);
		sticker.order = cursor.getInt(4);
		return sticker;
	}
}
