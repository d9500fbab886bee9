package com.syvano.event.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.async.DatabaseTask;
import com.simple.database.async.DatabaseVoidTask;
import com.simple.database.dao.Dao;
import com.syvano.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps events that could not be sent in the "events" table until they are uploaded. All work runs
 * on DatabaseTasks.
 */
public final class EventStorage {

    public interface LoadListener {
        void onLoaded(List<Event> events);
    }

    private static final EventDao dao = new EventDao();

    /**
     * Reads every stored event; the listener gets them on the main thread (null if the read failed).
     */
    public static void load(final LoadListener listener) {
        new DatabaseTask<List<Event>>() {
            @Override
            protected List<Event> queryData() {
                return dao.queryAll();
            }

            @Override
            protected void onResult(List<Event> events) {
                if (listener != null) {
                    listener.onLoaded(events);
                }
            }
        }.execute();
    }

    public static void save(List<Event> events) {
        final List<Event> copy = new ArrayList<>(events);
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                dao.insertAll(copy);
                return null;
            }
        }.execute();
    }

    /**
     * Removes the stored rows of these events; events that were never stored match nothing.
     */
    public static void markUploaded(List<Event> events) {
        final List<Event> copy = new ArrayList<>(events);
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                for (Event event : copy) {
                    dao.delete("session_id=? and serial_num=?", new String[]{event.sessionId, event.serialNum});
                }
                return null;
            }
        }.execute();
    }

    public static void delete(final String whereClause, final String[] whereArgs) {
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                dao.delete(whereClause, whereArgs);
                return null;
            }
        }.execute();
    }

    private static class EventDao extends Dao<Event> {

        EventDao() {
            super("events");
        }

        @Override
        protected void fillValues(ContentValues values, Event event) {
            values.put("session_id", event.sessionId);
            values.put("serial_num", event.serialNum);
            values.put("type", event.type);
            values.put("grp", event.group);
            values.put("data", event.data.toString());
        }

        /**
         * Columns: _id, session_id, serial_num, type, grp, data.
         */
        @Override
        protected Event readRow(Cursor cursor) {
            Event event = new Event(cursor.getString(3), cursor.getInt(4));
            event.eventId = cursor.getInt(0);
            event.sessionId = cursor.getString(1);
            event.serialNum = cursor.getString(2);
            try {
                event.data = new JSONObject(cursor.getString(5));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return event;
        }
    }
}
