/*
 * Abstract generic base that gives each subclass a protected repository field typed by T.
 */
package com.syvano.db;

import com.simple.database.dao.base.DaoManager;

public abstract class BaseDbHolder<T> {
    protected DaoManager<T> repository;
}
