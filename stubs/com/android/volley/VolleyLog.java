// Stands in for Volley's com.android.volley.VolleyLog (not served): the switch for per-request logging.
package com.android.volley;

public class VolleyLog {
    /**
     * Fixed false here; Volley sets it from Log.isLoggable.
     */
    public static boolean DEBUG = false;
}
