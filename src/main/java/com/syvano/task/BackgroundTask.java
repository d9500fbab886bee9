/*
 * Runs doInBackground on one shared background-priority thread and hands the result to
 * onPostExecute on the main thread. onPreExecute runs first, on the thread that calls execute.
 * Because all tasks share one looper, they run one after another in the order they were executed.
 */
package com.syvano.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public abstract class BackgroundTask<Result> {
    protected abstract Result doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Created when the task is constructed; it always targets the main looper, whichever thread
     * builds the task.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    // single worker thread shared by all tasks
    private static final HandlerThread workerThread;

    static {
        workerThread = new HandlerThread(BackgroundTask.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
        // Started during class initialization, so the looper already exists when execute asks for
        // it.
        workerThread.start();
    }

    public final BackgroundTask<Result> execute() {
        // Each call makes a new Handler, but all of them share one looper, so work from different
        // tasks queues up FIFO.
        Handler workHandler = new Handler(workerThread.getLooper());
        onPreExecute();

        // run the work on the worker thread, then deliver the result on the main thread
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });

        // Returns right after posting, before doInBackground has run.
        return this;
    }
}
