package com.simple.database.callback;

/**
 * Receives a database result on the main thread.
 */
public interface QueryCallback<T> {
    /**
     * DaoManager.query passes callbacks typed to the row list, List<T>.
     */
    void onResult(T data);
}
