package com.share.max.app.analytics;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Records named analytics events with their optional parameters; the last events stay in memory.
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";
    private static final int MAX_EVENTS = 200;
    private static final AnalyticsManager instance = new AnalyticsManager();
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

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
     * Conversion events (login, menu tags); kept together with the logged ones.
     */
    public void trackEvent(String name) {
        trackEvent(name, null);
    }

    public void trackEvent(String name, Bundle params) {
        record(name, params);
    }

    private synchronized void record(String name, Bundle params) {
        Bundle copy = params != null ? new Bundle(params) : new Bundle();
        events.add(new Pair<>(name, copy));
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        Log.d(TAG, name + " " + copy);
    }

    /**
     * Recorded events, oldest first.
     */
    public synchronized List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }
}
