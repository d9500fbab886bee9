/*
 * Weak references to objects passed to track, release or onViewDestroyed go on one shared
 * reference queue, and five seconds after the latest registration a check on the main looper logs
 * the class name of each one not yet garbage-collected.
 */
package com.share.max.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Leak watch: remembers released activities, destroyed fragment views and cleared presenters
 * weakly, and logs those still reachable a while later.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    private static final long CHECK_DELAY = 5000;
    /**
     * The collector enqueues each watched WeakReference here once its object is gone, which is how
     * getRetained learns which entries to drop.
     */
    private static final ReferenceQueue<Object> collected = new ReferenceQueue<>();
    private static final List<WeakReference<Object>> watched = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            for (String name : getRetained()) {
                Log.w(TAG, "still reachable: " + name);
            }
        }
    };

    public static void track(Object object) {
        watch(object);
    }

    public static void release(Activity activity) {
        watch(activity);
    }

    public static void onViewDestroyed(Fragment fragment) {
        // A fragment without a view gives null, which watch ignores.
        watch(fragment.getView());
    }

    private static synchronized void watch(Object object) {
        if (object == null) {
            return;
        }
        watched.add(new WeakReference<>(object, collected));
        // Removing the pending check before posting makes the delay count from the latest call,
        // e.g. calls at 0 s and 3 s give one check at 8 s.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, CHECK_DELAY);
    }

    /**
     * Class names of the watched objects that have not been collected yet.
     */
    private static synchronized List<String> getRetained() {
        Object ref;
        // poll returns the enqueued WeakReference itself, and remove matches it by identity, so
        // that entry leaves the list.
        while ((ref = collected.poll()) != null) {
            watched.remove(ref);
        }
        List<String> names = new ArrayList<>();
        for (WeakReference<Object> r : watched) {
            Object o = r.get();
            if (o != null) {
                names.add(o.getClass().getName());
            }
        }
        return names;
    }
}
