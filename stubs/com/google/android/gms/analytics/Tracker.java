package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (its collection server can't be had here): it puts
 * together each hit's payload, its own fields (the tracking ID, the screen name set) and the hit's,
 * and writes it to the log under the tag "GoogleAnalytics", one line a hit.
 */
public class Tracker {
    private final Map<String, String> mFields = new LinkedHashMap<>();

    Tracker(String trackingId) {
        mFields.put("tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mFields.put("cd", screenName);
    }

    /**
     * Only writes the payload to the log; the real tracker queues the hit for dispatch to
     * Analytics.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> fields = new LinkedHashMap<>(mFields);
        fields.putAll(hit);
        Uri.Builder payload = new Uri.Builder().appendQueryParameter("v", "1");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            payload.appendQueryParameter(field.getKey(), field.getValue());
        }
        Log.i("GoogleAnalytics", payload.build().getEncodedQuery());
    }
}
