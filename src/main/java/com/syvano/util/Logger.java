/*
 * Writes error-level logs only when AppContext.debug is true; otherwise each call does nothing.
 */
package com.syvano.util;

import android.util.Log;

import com.syvano.env.AppContext;

public class Logger {

    public static void logError(String tag, String msg) {
        if (AppContext.debug) {
            Log.e(tag, msg);
        }
    }
}
