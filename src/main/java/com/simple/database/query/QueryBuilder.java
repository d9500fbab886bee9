package com.simple.database.query;

import com.simple.database.dao.Dao;

/**
 * A query on one Dao class, as DatabaseOpenHelper.newQuery starts it; no caller goes on to build or run
 * it (DaoManager.query runs the app's queries).
 */
public class QueryBuilder<T> {

    /**
     * T is fixed by the Dao class passed in.
     */
    public QueryBuilder(Class<? extends Dao<T>> clazz) {
    }
}
