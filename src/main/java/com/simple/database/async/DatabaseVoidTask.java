package com.simple.database.async;

/**
 * 数据库的异步无返回值的任务
 */
public abstract class DatabaseVoidTask extends DatabaseTask<Object> {
}
