/*
 * A thread pool for image loading whose threads come from a named factory at maximum priority,
 * with names starting uil-pool-. When the queue is full, the oldest queued task is discarded to
 * admit the new one. Every task passed to execute or submit ends up as a Future, and each Future
 * is recorded weakly in a shared list.
 */
package com.share.max.image;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.simple.database.async.NamedThreadFactory;

public class ImageTaskExecutor extends ThreadPoolExecutor {
    /**
     * Futures are held weakly, so this list alone does not keep a task alive.
     */
    private final List<WeakReference<Future>> pendingFutures = new LinkedList<WeakReference<Future>>();

    public ImageTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                new NamedThreadFactory(Thread.MAX_PRIORITY, "uil-pool-"), new DiscardOldestPolicy());
    }

    @Override
    public void execute(Runnable command) {
        Callable<Void> task = new Callable<Void>() {
            public Void runTask() {
                command.run();
                return null;
            }

            @Override
            public Void call() {
                return runTask();
            }
        };
        // Wrapping the plain Runnable in a FutureTask gives it a Future that can be recorded the
        // same way as submitted tasks.
        FutureTask<Void> ft = new FutureTask<Void>(task);
        pendingFutures.add(new WeakReference<Future>(ft));
        super.execute(ft);
    }

    @Override
    public Future<?> submit(final Runnable task) {
        Future future = super.submit(task);
        pendingFutures.add(new WeakReference<Future>(future));
        return future;
    }

    @Override
    public <T> Future<T> submit(final Runnable task, final T result) {
        Future<T> future = super.submit(task, result);
        pendingFutures.add(new WeakReference<Future>(future));
        return future;
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        Future<T> future = super.submit(task);
        pendingFutures.add(new WeakReference<Future>(future));
        return future;
    }

}
