package com.simple.database.query;

import com.simple.database.callback.QueryCallback;
import com.simple.database.dao.Dao;
import com.simple.database.dao.base.DaoManager;

import java.util.List;

/**
 * Collects selection, order and limit for one Dao class, then runs the query asynchronously.
 */
public class QueryBuilder<T> {
    private final DaoManager<T> manager;
    private String selection;
    private String[] args;
    private String orderBy;
    private String limit;

    public QueryBuilder(Class<? extends Dao<T>> clazz) {
        manager = DaoManager.create(clazz);
    }

    public QueryBuilder<T> where(String selection, String... args) {
        this.selection = selection;
        this.args = args;
        return this;
    }

    public QueryBuilder<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public void query(QueryCallback<List<T>> callback) {
        manager.query(selection, args, orderBy, limit, callback);
    }
}
