/*
 * Holds the application context set by init; getContext returns null until init runs.
 */
package com.syvano.env;

import android.content.Context;

public class AppContext {
    private static Context context;
    public static boolean debug = false;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }
}
