/*
 * Stores the application context passed to init, together with a static debug flag.
 */
package com.syvano.env;

import android.content.Context;

public class AppEnv {
    private static Context context;
    public static boolean debug = false;

    public static void init(Context context) {
        AppEnv.context = context.getApplicationContext();
    }
}
