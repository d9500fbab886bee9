package com.syvano.event.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.callback.QueryCallback;
import com.simple.database.dao.Dao;
import com.simple.database.dao.base.DaoManager;
import com.syvano.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps events that could not be sent in the "events" table until they are uploaded. All work runs
 * on DaoManager's DatabaseTasks.
 */
public final class EventStorage {

    public interface LoadListener {
        void onLoaded(List<Event> events);
    }

    /**
     * One manager for the whole class; EventDao names the table.
     */
    private static final DaoManager<Event> stored = DaoManager.create(EventDao.class);

    /**
     * Reads every stored event; the listener gets them on the main thread (null if the read failed).
     */
    public static void load(final LoadListener listener) {
        stored.query(null, null, null, null, new QueryCallback<List<Event>>() {
            @Override
            public void onResult(List<Event> events) {
                listener.onLoaded(events);
            }
        });
    }

    public static void save(List<Event> events) {
        // A copy, so later changes to the caller's list do not reach the pending save.
        stored.saveAll(new ArrayList<>(events));
    }

    /**
     * Removes the stored rows of these events; events that were never stored match nothing.
     */
    public static void markUploaded(List<Event> events) {
        for (Event event : events) {
            // One delete per event, matched on session id and serial number; an empty list deletes
            // nothing.
            stored.delete("session_id=? and serial_num=?", new String[]{event.sessionId, event.serialNum});
        }
    }

    public static void delete(String whereClause, String[] whereArgs) {
        stored.delete(whereClause, whereArgs);
    }

    /** Public with a public constructor: DaoManager creates it by reflection. */
    public static class EventDao extends Dao<Event> {

        public EventDao() {
            super("events");
        }

        @Override
        protected void fillValues(ContentValues values, Event event) {
            values.put("session_id", event.sessionId);
            values.put("serial_num", event.serialNum);
            values.put("type", event.type);
            values.put("grp", event.group);
            // data is stored as JSON text; readRow parses it back.
            values.put("data", event.data.toString());
        }

        /**
         * Columns: _id, session_id, serial_num, type, grp, data.
         */
        @Override
        protected Event readRow(Cursor cursor) {
            // Indexes follow the column list above; type and grp go to the constructor.
            Event event = new Event(cursor.getString(3), cursor.getInt(4));
            event.eventId = cursor.getInt(0);
            event.sessionId = cursor.getString(1);
            event.serialNum = cursor.getString(2);
            // Unparsable data is logged, and event.data stays as the constructor set it.
            try {
                event.data = new JSONObject(cursor.getString(5));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return event;
        }
    }
}
