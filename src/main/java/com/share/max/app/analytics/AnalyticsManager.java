package com.share.max.app.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Logs named analytics events with their optional parameters.
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";
    /**
     * Created once, when the class loads.
     */
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle params) {
        record(name, params);
    }

    /**
     * Conversion events (login, menu tags); logged like the others.
     */
    public void trackEvent(String name) {
        trackEvent(name, null);
    }

    public void trackEvent(String name, Bundle params) {
        record(name, params);
    }

    /**
     * Both logEvent and trackEvent end here, so the two kinds look the same in the log. Null
     * params print as "null".
     */
    private void record(String name, Bundle params) {
        Log.d(TAG, name + " " + params);
    }
}
