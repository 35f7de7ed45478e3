package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here). */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // Only logs; the real call starts the ads SDK.
        Log.i("Ads", "Initialized for application " + applicationId);
    }
}
