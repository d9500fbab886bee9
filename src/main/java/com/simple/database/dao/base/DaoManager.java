/*
 * A generic front over one Dao subclass, built by reflection; query hands its list to the caller's
 * callback, while saveAll, update and delete run without reporting back.
 */
package com.simple.database.dao.base;

import com.simple.database.async.DatabaseTask;
import com.simple.database.async.DatabaseVoidTask;
import com.simple.database.callback.QueryCallback;
import com.simple.database.dao.Dao;

import java.util.List;

/**
 * Wraps one Dao and runs its work on DatabaseTasks; results reach callbacks on the main thread.
 * Creating it does not touch the database.
 */
public class DaoManager<T> {
    private final Dao<T> dao;

    @SuppressWarnings("unchecked")
    protected DaoManager(Class<? extends Dao> clazz) {
        try {
            // Needs a no-argument constructor; a missing one, or any exception it throws, becomes
            // IllegalArgumentException naming the class, so a bad Dao fails when the manager is
            // made.
            dao = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
    }

    public static <T> DaoManager<T> create(Class<? extends Dao> clazz) {
        return new DaoManager<>(clazz);
    }

    /**
     * Only forwards to create, so each call builds a new Dao instance; nothing is cached.
     */
    public static <T> DaoManager<T> getDao(Class<? extends Dao> clazz) {
        return create(clazz);
    }

    public Dao getDao() {
        return dao;
    }

    public void query(final String selection, final String[] args, final String orderBy, final String limit,
                      QueryCallback<List<T>> callback) {
        new DatabaseTask<List<T>>(callback) {
            @Override
            protected List<T> queryData() {
                // The arguments are final so the anonymous task can capture them; the returned
                // list goes to callback through DatabaseTask.
                return dao.query(selection, args, orderBy, limit);
            }
        }.execute();
    }

    public void saveAll(final List<T> items) {
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                // Each item goes through Dao.insert, so rows are inserted or replaced one
                // statement at a time; an empty list does nothing.
                dao.insertAll(items);
                return null;
            }
        }.execute();
    }

    public void update(final T item, final String where, final String[] args) {
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                dao.update(item, where, args);
                return null;
            }
        }.execute();
    }

    public void delete(final String where, final String[] args) {
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                dao.delete(where, args);
                return null;
            }
        }.execute();
    }
}
