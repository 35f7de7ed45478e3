/*
 * Sends Google Analytics screen views and events from Unity through one lazily created Tracker.
 * getInstance keeps the Activity and tracker ID from its first call only. getDefaultTracker builds
 * the Tracker on first use, and both logging methods then reuse it.
 */
package com.sytera.unityplugins.googleanalytics;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;


public class GoogleAnalyticsManager {


    private static GoogleAnalyticsManager instance;

    private Activity mActivity;

    private final String mCallbackName = "AdMobManager";

    private String mTrackerID;

    /**
     * Empty lifecycle hooks; nothing in this class depends on them being called.
     */
    public void resumed()
    {
    }

    public void paused()
    {

    }

    public void dispatch()
    {
    }


    public void logPageView(String pageName)
    {
        // The screen name stays set on the shared Tracker, so hits sent after this one carry it as
        // well.
        getDefaultTracker().setScreenName(pageName);
        getDefaultTracker().send( new HitBuilders.ScreenViewBuilder().build());
    }

    public void logEvent(String category, String action, String label, long value)
    {
        getDefaultTracker().send( new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    private Tracker mTracker;


    /**
     * Synchronized so that concurrent first calls create only one Tracker.
     */
    synchronized public Tracker getDefaultTracker()
    {
        if( mTracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
            mTracker = analytics.newTracker(mTrackerID);

        }
        return mTracker;
    }

    private GoogleAnalyticsManager(Activity activity, String trackerID)
    {
        mActivity = activity;
        mTrackerID = trackerID;
    }
    public static GoogleAnalyticsManager getInstance(Activity activity, String trackerID) {
        Log.v("AVPLUGIN", "AV getInstance");
        // Arguments to later calls are ignored, so the first Activity and tracker ID are kept.
        if (instance == null) {
            instance = new GoogleAnalyticsManager(activity, trackerID);
        }
        return instance;
    }
}
