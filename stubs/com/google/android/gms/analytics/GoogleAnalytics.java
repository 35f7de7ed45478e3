package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (its collection server can't be had here): one for the
 * application; its trackers write each hit to the log instead of sending it.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
