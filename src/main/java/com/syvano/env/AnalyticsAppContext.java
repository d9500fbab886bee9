/*
 * Keeps the application context for analytics code and starts the shared RequestManager with it.
 */
package com.syvano.env;

import android.content.Context;

import com.belvalin.network.RequestManager;

public class AnalyticsAppContext {
    private static Context context;
    public static boolean debug = false;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        // Storing the application context keeps an activity passed in from being held statically.
        AnalyticsAppContext.context = context.getApplicationContext();
        // The debug flag is read only here, so it must be set before init.
        RequestManager.getInstance().initialize(AnalyticsAppContext.context, debug);
    }
}
