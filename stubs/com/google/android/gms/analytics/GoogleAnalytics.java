package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service, which can't be had here: its trackers log their hits.
 */
public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // Not a singleton, unlike the library.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
