/*
 * Maps Author objects to rows of the "authors" table and back: putValues writes four columns and
 * readAuthor reads them by index in that same order, so the two must change together.
 */
package com.syvano.feed.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.dao.Dao;
import com.syvano.Author;

public class AuthorCache extends Dao {
	
	public AuthorCache() {
		super("authors");
	}
	
	protected void putValues(ContentValues values, Author author) {
		values.put("id", author.id);
		values.put("name", author.name);
		values.put("u_desc", author.description);
		values.put("avatar", author.avatar);
	}

	@Override
	protected void fillValues(ContentValues values, Object obj) {
		putValues(values, (Author)obj);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readAuthor(cursor);
	}

	protected Author readAuthor(Cursor cursor) {
		Author author = new Author();
		author.id = cursor.getString(0);
		author.name = cursor.getString(1);
		author.description = cursor.getString(2);
		author.avatar = cursor.getString(3);
		// userId and avatarUrl are not stored; they are copied from id and avatar so both are set
		// after a read.
		author.userId = author.id;
		author.avatarUrl = author.avatar;
		return author;
	}
}
