/*
 * Base for database work that runs off the main thread and hands its result back to the main
 * thread. execute and executeParallel re-post themselves every 50 ms until the shared helper has a
 * writable database. They then submit the task to a shared single-thread executor or, when
 * write-ahead logging is on, to a two-thread pool. The worker runs queryData inside a transaction,
 * then posts the result to onResult and, if set, to the QueryCallback.
 */
package com.simple.database.async;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.simple.database.DatabaseOpenHelper;
import com.simple.database.callback.QueryCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步数据库任务,新建只有初始化即可,不需要进行其他特殊设置，如:
 * <pre>
 *       DatabaseTask&lt;LoginShining&gt; loginShiningTask=new DatabaseTask&lt;&gt;() {
 *             {@code @}Override
 *             protected LoginShining queryData() {
 *                 //在这里进行数据库操作,返回需要的数据,或者干脆不返回,在onResult()方法中处理
 *             }
 *             {@code @}Override
 *             protected void onResult(@Nullable LoginShining shining) {
 *                //在主线程中处理结果
 *                 if(shining==null){
 *                       return;
 *                 }
 *             }
 *       };
 *       //使用默认的单线程池进行操作
 *       loginShiningTask.execute();
 *       //如果开启了读写并发,且数据库任务可以在后台进行,则可以选择并发执行
 *       //loginShiningTask.executeParallel();
 *  </pre>
 */


public abstract class DatabaseTask<T> {

    /**
     * One factory serves both executors, so all their threads share one name prefix, request
     * maximum priority and are non-daemon.
     */
    private static final ThreadFactory threadFactory=new NamedThreadFactory(Thread.MAX_PRIORITY,"newsdod-db");
    /**
     * Every execute call, across all tasks, queues on this one thread, so those tasks run one
     * after another.
     */
    private static final ExecutorService singleExecutor= Executors.newSingleThreadExecutor(threadFactory);
    private static final ExecutorService poolExecutor=Executors.newFixedThreadPool(2,threadFactory);
    private static final Handler mainHandler=new Handler(Looper.getMainLooper());

    /**
     * 数据库未初始化时的重试计数,超过40次则放弃
     */
    private int retryCount = 0;
    public QueryCallback<T> callback;

    public DatabaseTask(QueryCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * runQuery posts onResult before this posts the callback, so on the main queue onResult runs
     * first.
     */
    private Runnable taskRunnable=new Runnable() {
        @Override
        public void run() {
            T result=runQuery();
            if(callback!=null) {
                deliverResult(result, callback);
            }
        }
    };

    public DatabaseTask() {

    }
    /**
     * Any throwable is printed and leaves the result null. This includes the NullPointerException
     * that getInstance throws before initialization and any exception from queryData. If a
     * transaction was begun, it then ends without being marked successful, which rolls back
     * queryData's writes.
     */
    private synchronized T runQuery(){
        T result=null;
        SQLiteDatabase db = null;
        try{
            DatabaseOpenHelper helper=DatabaseOpenHelper.getInstance();
            db =helper.getWritableDatabase();
            // Only an open database is used; otherwise the null result is posted once, in finally.
            if (db != null && db.isOpen()) {
                if(helper.isWalEnabled()){
                    db.beginTransactionNonExclusive();
                }else{
                    db.beginTransaction();
                }
                result=queryData();
                db.setTransactionSuccessful();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }finally {
            // Only an open database had a transaction begun above.
            if (db != null && db.isOpen()){
                db.endTransaction();
            }
            // The result is posted whether or not the query ran, and the retry count resets for
            // the next execute.
            postResult(result);
            retryCount=0;
        }
        return result;
    }

    private void postResult(T result){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    protected void onResult(@Nullable T data) {

    }

    <T> void deliverResult(@Nullable final T result, @Nullable final QueryCallback<T> callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * 查询数据库的核心方法,并返回查询得到的结果
     * @return 数据库查询结果
     */
    protected abstract T queryData();

    /**
     * 执行任务,该方法使用单线程池进行操作
     */
    public void execute(){
        if(DatabaseOpenHelper.isDatabaseReady()) {
            singleExecutor.submit(taskRunnable);
        }else if(retryCount++<=40){
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            },50);
        }

    }

    /**
     * 执行任务,开启读写并发时使用双线程池进行操作,否则使用单线程池
     * 如果要求在该查询语句完成之后才可以进行下一个通知结果操作,那老老实实使用execute()吧
     */
    public void executeParallel(){
        if(DatabaseOpenHelper.isDatabaseReady()) {
            // The two-thread pool is used only when write-ahead logging lets reads run beside a
            // write; otherwise tasks run one at a time on the single executor.
            if(DatabaseOpenHelper.getInstance().isWalEnabled()) {
                poolExecutor.submit(taskRunnable);
            }else {
                singleExecutor.submit(taskRunnable);
            }
        }else if(retryCount++<=40){
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeParallel();
                }
            },50);
        }

    }

}
