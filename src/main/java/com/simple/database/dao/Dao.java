package com.simple.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.simple.database.DatabaseOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table. Queries select every column, so readRow reads the columns in the order the create
 * script declares them. Runs on the calling thread; callers wrap it in a DatabaseTask.
 */
public abstract class Dao<T> {
    protected final String tableName;

    protected Dao(String tableName) {
        this.tableName = tableName;
    }

    protected abstract void fillValues(ContentValues values, T item);

    protected abstract T readRow(Cursor cursor);

    protected SQLiteDatabase getDatabase() {
        // Throws NullPointerException if the database was not initialised first.
        return DatabaseOpenHelper.getInstance().getWritableDatabase();
    }

    /**
     * limit is "count" or "offset,count"; null or "" means no limit. Returns a mutable list.
     */
    public List<T> query(String selection, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = getDatabase().query(tableName, null, selection, args, null, null, orderBy,
                limit == null || limit.isEmpty() ? null : limit);
        try {
            while (cursor.moveToNext()) {
                result.add(readRow(cursor));
            }
        } finally {
            // Closed even when readRow throws.
            cursor.close();
        }
        return result;
    }

    /**
     * @return the first matching row, or null
     */
    public T queryFirst(String selection, String[] args) {
        // Without an order, which matching row comes first is left to SQLite.
        List<T> rows = query(selection, args, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<T> queryAll() {
        return query(null, null, null, null);
    }

    /**
     * Insert or replace, so saving a row again overwrites it.
     */
    public void insert(T item) {
        ContentValues values = new ContentValues();
        fillValues(values, item);
        // REPLACE deletes the conflicting row and inserts a new one, so columns not set by
        // fillValues go back to their defaults.
        getDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertAll(List<T> items) {
        // Each row is its own insert with no surrounding transaction. A failure partway leaves the
        // earlier rows stored.
        for (T item : items) {
            insert(item);
        }
    }

    public void save(List<T> items) {
        insertAll(items);
    }

    public void update(T item, String where, String[] args) {
        ContentValues values = new ContentValues();
        fillValues(values, item);
        // A null where updates every row in the table.
        getDatabase().update(tableName, values, where, args);
    }

    public void delete(String where, String[] args) {
        getDatabase().delete(tableName, where, args);
    }

    public void clear() {
        // A null where deletes every row.
        delete(null, null);
    }
}
