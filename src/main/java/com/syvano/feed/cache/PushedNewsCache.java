/*
 * Keeps pushed ids in the "pushed_news_cache" table, one pushed_id column per row. savePushedId
 * inserts one id and loadPushedIds reads them all, each inside a database task started with
 * execute(). Loading also trims the table to at most 100 ids before handing the list back.
 */
package com.syvano.feed.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.async.DatabaseTask;
import com.simple.database.async.DatabaseVoidTask;
import com.simple.database.callback.QueryCallback;
import com.simple.database.dao.Dao;

import java.util.Iterator;
import java.util.List;

public class PushedNewsCache extends Dao {

	public PushedNewsCache() {
		super("pushed_news_cache");
	}

	private void deletePushedId(String pushedId) {
		delete("pushed_id=?", new String[] { pushedId });
	}

	@Override
	protected void fillValues(ContentValues values, Object obj) {
		String pushedId = (String) obj;
		putValues(values, pushedId);
	}

	protected void putValues(ContentValues values, String pushedId) {
		values.put("pushed_id", pushedId);
	}

	public void loadPushedIds(final QueryCallback<List<String>> queryCallback) {
		DatabaseTask<List<String>> pushedTask = new DatabaseTask<List<String>>() {
			@Override
			protected List<String> queryData() {
				List<String> pushedIds = queryAll();
				// trim the cache down to 100 ids
				if (pushedIds != null && pushedIds.size() > 100) {
					Iterator<String> iterator = pushedIds.iterator();
					while (iterator.hasNext()) {
						deletePushedId(iterator.next());
						iterator.remove();
						if (pushedIds.size() <= 100) {
							break;
						}
					}
				}
				return pushedIds;
			}

			@Override
			protected void onResult(List<String> result) {
				if (queryCallback != null) {
					queryCallback.onResult(result);
				}
			}
		};
		pushedTask.execute();
	}

	public void savePushedId(final String pushedId) {
		DatabaseVoidTask saveTask = new DatabaseVoidTask() {
			@Override
			protected Void queryData() {
				insert(pushedId);
				return null;
			}
		};
		saveTask.execute();
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readPushedId(cursor);
	}

	protected String readPushedId(Cursor cursor) {
		return cursor.getString(0);
	}

}
