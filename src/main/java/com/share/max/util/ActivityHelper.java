package com.share.max.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities, oldest first.
 */
public class ActivityHelper {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Duplicates are kept; adding the same activity twice puts it on the stack twice.
        activities.add(activity);
    }

    /**
     * An activity that is not on the stack is ignored.
     */
    public static void removeActivity(Activity activity) {
        // Removes only the first matching entry.
        activities.remove(activity);
    }
}
