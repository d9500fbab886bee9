/*
 * Adds only the static factory of(), which builds the same reflection-made manager as the base
 * create.
 */
package com.simple.database.dao.core;

import com.simple.database.dao.Dao;

/**
 * The base DaoManager under the name of(..).
 */
public class DaoManager<T> extends com.simple.database.dao.base.DaoManager<T> {

    protected DaoManager(Class<? extends Dao> clazz) {
        super(clazz);
    }

    public static <T> DaoManager<T> of(Class<? extends Dao> clazz) {
        return new DaoManager<>(clazz);
    }
}
