/*
 * Holds process-wide push settings: the application context set by init, the service, receiver and
 * activity classes set together, and the debug and enabled flags. Other push classes read the
 * context through getAppContext, which returns null until init has run.
 */
package com.syvano.push;

import android.content.Context;

public class PushEnvironment {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the context passed in.
        appContext = context.getApplicationContext();
    }

    public static Class<?> serviceClass;
    public static Class<?> receiverClass;
    public static Class<?> activityClass;

    /**
     * Debug mode: every push counts as new, and failures are printed or rethrown.
     */
    public static boolean debug = false;
    public static boolean pushEnabled = true;

    public static void setComponentClasses(Class<?> service, Class<?> receiver, Class<?> activity) {
        serviceClass = service;
        receiverClass = receiver;
        activityClass = activity;
    }
}
