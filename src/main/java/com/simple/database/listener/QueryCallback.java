package com.simple.database.listener;

/**
 * Same callback as com.simple.database.callback.QueryCallback, under its other package.
 */
public interface QueryCallback<T> extends com.simple.database.callback.QueryCallback<T> {
}
