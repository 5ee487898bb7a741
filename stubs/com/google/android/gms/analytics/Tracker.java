package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service's tracker: each hit is written to the log, tag "Tracker".
 */
public class Tracker {
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        // Logs only; the library dispatches hits.
        Log.i("Tracker", hit.toString());
    }
}
