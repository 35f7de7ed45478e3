/*
 * Exposes AdMob banner and interstitial ads to a Unity game through a single headless Fragment
 * attached to the host Activity. getInstance must run first, because it stores the Activity
 * statically and every other method posts its view or ad work onto that Activity's UI thread.
 * setBannerKeyAndInitialize builds the overlay layout and loads the banner. showBanner and
 * hideBanner then add the banner to that layout and remove it, and the gravity setters move it.
 * Each interstitial reports its lifecycle to the Unity object named by mCallbackName through
 * UnitySendMessage; the first one reloads after closing, and the second one shows itself as soon
 * as it loads.
 */
package com.sytera.unityplugins.admob;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;

public class AdMobManager extends Fragment {

    /**
     * Singleton created by the first getInstance call; later calls return it and ignore their
     * Activity argument.
     */
    private static AdMobManager instance;
    /**
     * Activity captured by the first getInstance call; every UI-thread post, view context and ad
     * context in this class comes from it.
     */
    private static Activity mActivity;

    /**
     * Name of the Unity GameObject that receives the UnitySendMessage callbacks, also used as a
     * log tag.
     */
    private final String mCallbackName = "AdMobManager";

    /**
     * Each ID here is registered as a test device on every request that GenerateAdRequest builds.
     */
    private final String[] m_DeviceIDArray = {"73DD814A2C8FBFF9A8831D6ED45E3DF3","7657BD346B8E00427267E018E2219284","9E5C2B9CD5A81C0EC83E657405594D8F","59361A00C30BF5AD44B621999111A8F1","118E8E3490472C947423F2BE64C7172F","F19EBFE27914D4F76F4160209A200AA4","3AE911B6C31807DB963F9847C4D213FE"};
    /**
     * Container built by setBannerKeyAndInitialize; its gravity decides where the banner sits, and
     * showBanner and hideBanner add mAdView to it and remove it.
     */
    private LinearLayout mAdMobLinearLayout;
    private AdView mAdView;
    private InterstitialAd mInterstitial;
    /**
     * Second interstitial, which shows itself once loaded; it exists only after
     * setInterstitial2KeyAndInitialize has run on the UI thread, hence the null check in
     * showInterstitial2.
     */
    private InterstitialAd mInterstitial2;

    /**
     * True once showBanner has queued adding the banner and until hideBanner is called; it stops the
     * same view from being added twice.
     */
    private boolean mAdShowing;

    /**
     * Builds a fresh request for each load, since every loadAd call in this class is given its own
     * request; the test device list is its only setting.
     */
    private AdRequest GenerateAdRequest(){
        Log.v(mCallbackName, "Generating new ad request");
        AdRequest.Builder aBuilder  = new AdRequest.Builder();

        for ( String deviceID : m_DeviceIDArray){
            aBuilder.addTestDevice(deviceID);
        }

        return aBuilder.build();
    }
    public AdMobManager() {
        this.mAdShowing = false;
    }


    /**
     * Only the first call does work: it keeps the Activity, attaches the fragment under the tag
     * AVAdMob and commits the transaction. Commit is asynchronous, so the fragment may not be
     * attached when this returns, and the other methods rely on mActivity rather than on the
     * fragment's own Activity.
     */
    public static AdMobManager getInstance(Activity activity) {
        Log.v("AVPLUGIN", "AV getInstance");
        if (instance == null) {
            mActivity = activity;
            FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
            instance = new AdMobManager();
            fragmentTransaction.add(instance, "AVAdMob");
            instance.setup();
            fragmentTransaction.commit();
        }
        return instance;
    }

    private void setup() {
    }

    /**
     * Maps the size names a caller sends to AdMob sizes. Any unknown name falls back to
     * SMART_BANNER, and so does null, because equals is called on the literal; for example
     * "SKYSCRAPER" gives SMART_BANNER.
     */
    private static AdSize parseAdSize(String size){
        if("BANNER".equals(size)) {
            return AdSize.BANNER;
        } else if("MEDIUM_RECTANGLE".equals(size)) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if("FULL_BANNER".equals(size)) {
            return AdSize.FULL_BANNER;
        } else if("LEADERBOARD".equals(size)){
            return AdSize.LEADERBOARD;
        } else if("SMART_BANNER".equals(size)){
            return AdSize.SMART_BANNER;
        }
        return AdSize.SMART_BANNER; //default init value
    }

    /**
     * Returns the view's current laid-out height, which stays 0 until the banner has been added
     * and laid out, for example before showBanner's posted add has run.
     */
    public int getBannerHeight(){
        return mAdView.getHeight();
    }
    public void hideBanner()
    {
        // Clearing the flag here, on the calling thread as showBanner sets it, lets the next
        // showBanner add the view again even before this removal runs.
        mAdShowing = false;
        mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            Log.v(mCallbackName, "Removing advert from view");
                                            // removeView does nothing for a view that isn't a
                                            // child, so hiding twice is harmless; if the layout
                                            // hasn't been built yet, the resulting exception is
                                            // caught and logged below.
                                            mAdMobLinearLayout.removeView(mAdView);
                                        }
                                        catch (Exception e)
                                        {
                                            Log.w(mCallbackName, "Exception observed when trying to hide advert: " + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }

        });
    }

    /**
     * Posts the change to the UI thread, which owns the layout; gravity is an android.view.Gravity
     * bit mask such as Gravity.TOP | Gravity.LEFT.
     */
    public void setAdvertGravity(final int gravity){
        Log.w("AdMobManager CONFIG","GRAVITY BEING SET");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                mAdMobLinearLayout.setGravity(gravity);
            }

        });
    }
    public void setApplicationID(String appID)
    {
        // Runs on the calling thread, unlike the setup methods below, and uses the static
        // Activity, so getInstance must have been called first.
        MobileAds.initialize(mActivity,appID);
    }

    /**
     * config works as bit flags: 1 top, 2 bottom, 4 left, 8 right, 16 centre, and each combination
     * below is a sum. For example, 6 = 2 + 4 gives BOTTOM | LEFT, and 18 = 16 + 2 gives
     * CENTER_HORIZONTAL | BOTTOM. Any other value, such as 3, leaves gravity at 0, which
     * LinearLayout turns into its default top-start placement.
     */
    public void setBannerAdConfiguration(int config)
    {
        Log.w("AdMobManager CONFIG","Attempting to set config: " + config);
        int gravity = 0;
        if(config == 1)
        {
            gravity = Gravity.TOP;
        }
        else if (config == 2)
        {
            gravity = Gravity.BOTTOM;
        }
        else if ( config == 4)
        {
            gravity = Gravity.LEFT;
        }
        else if ( config == 8)
        {
            gravity = Gravity.RIGHT;
        }
        else if ( config == 16)
        {
            gravity = Gravity.CENTER;
        }
        else if ( config == 6)
        {
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        else if ( config == 10)
        {
            gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        else if ( config == 18)
        {
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        else if ( config == 5)
        {
            gravity = Gravity.LEFT | Gravity.TOP;
        }
        else if ( config == 9)
        {
            gravity = Gravity.RIGHT | Gravity.TOP;
        }
        else if ( config == 17)
        {
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        setAdvertGravity(gravity);
    }
    /**
     * Builds a full-screen RelativeLayout overlay holding mAdMobLinearLayout on the UI thread,
     * lays it over the Activity's content and starts loading the banner. The banner stays
     * invisible until showBanner adds mAdView to the layout. Calling this again adds another
     * overlay and replaces both fields.
     */
    public void setBannerKeyAndInitialize(final String bannerKey, final String size) {

        Log.v("AVPLUGIN", "AV setBannerKeyAndInitialize");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

            LinearLayout.LayoutParams aLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout aLayout = new RelativeLayout(mActivity.getApplicationContext());
            aLayout.setLayoutParams(aLinearLayoutParams);
            mAdMobLinearLayout = new LinearLayout(mActivity.getApplicationContext());
            mAdMobLinearLayout.setLayoutParams(aLinearLayoutParams);
            aLayout.addView(mAdMobLinearLayout);
            // The banner sits at bottom centre until setAdvertGravity or setBannerAdConfiguration
            // changes it.
            mAdMobLinearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mActivity.addContentView(aLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mAdView = new AdView(mActivity);
            mAdView.setBackgroundColor(Color.BLACK);
            mAdView.setAdSize(parseAdSize(size));
            mAdView.setAdUnitId(bannerKey);

            mAdView.loadAd(GenerateAdRequest());
            }

        });
    }
    /**
     * Loads a one-shot interstitial that shows itself from onAdLoaded and isn't reloaded after it
     * closes. It sends the same callback names as the first interstitial, so the messages Unity
     * receives are identical for both.
     */
    public void setInterstitial2KeyAndInitialize(final String key) {
        mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.v("AV", "AV setInterstitialKeyAndInitialize");

                                        mInterstitial2 = new InterstitialAd(mActivity);
                                        mInterstitial2.setAdUnitId(key);
                                        mInterstitial2.setAdListener(new AdListener(){
                                            @Override
                                            public void onAdClosed() {
                                                UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialClosed", "");
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialFailedToLoad", Integer.toString(errorCode));
                                                Log.v("AV", "Interstitial2 failed to load " + errorCode);
                                            }

                                            @Override
                                            public void onAdLeftApplication()
                                            {
                                                UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialLeftApplication", "");

                                            }

                                            @Override
                                            public void onAdLoaded()
                                            {
                                                UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialLoaded", "");
                                                // Shows the ad as soon as it loads;
                                                // showInterstitial2 posts to the UI thread again and
                                                // checks isLoaded before calling show.
                                                showInterstitial2();
                                            }

                                            @Override
                                            public void onAdOpened()
                                            {
                                                UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialOpened", "");
                                            }
                                        });
                                        mInterstitial2.loadAd(GenerateAdRequest());
                                    }

        });
    }
    /**
     * Sets up the reusable interstitial: it loads once now, reports each lifecycle event to Unity,
     * and reloads in onAdClosed so that an ad can be ready for the next showInterstitial.
     */
    public void setInterstitialKeyAndInitialize(final String key) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v("AV", "AV setInterstitialKeyAndInitialize");

                mInterstitial = new InterstitialAd(mActivity);
                mInterstitial.setAdUnitId(key);
                mInterstitial.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                        UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialClosed", "");
                        // Reloads straight after closing because an interstitial that has been
                        // shown can't be shown again.
                        mInterstitial.loadAd(GenerateAdRequest());
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialFailedToLoad", Integer.toString(errorCode));
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialLeftApplication", "");

                    }

                    @Override
                    public void onAdLoaded()
                    {
                        UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialLoaded", "");
                    }

                    @Override
                    public void onAdOpened()
                    {
                        UnityPlayer.UnitySendMessage(mCallbackName, "OnInterstitialOpened", "");
                    }
                });

                mInterstitial.loadAd(GenerateAdRequest());
            }

        });
    }
    
    public void showBanner() {
        Log.v("UNITY", "displayAdvert");

        // The flag stops mAdView from being added twice, which would throw because a view can have
        // only one parent; it is checked and set on the calling thread, before the add is posted.
        if( mAdShowing == false) {
            mAdShowing = true;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Log.v(mCallbackName, "Adding advert to view");
                        mAdMobLinearLayout.addView(mAdView);
                    }
                    catch (Exception e)
                    {
                        Log.w(mCallbackName, "Exception observed when trying to show advert: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    public void showInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v("AV", "Show Interstitial");
                // Does nothing when no ad is ready, for example while loading or after a failed
                // load; Unity learns of that state only through the earlier load callbacks.
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }
            }

        });
    }
    public void showInterstitial2() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v("AV", "Show Interstitial");
                if (mInterstitial2 != null && mInterstitial2.isLoaded()) {
                    mInterstitial2.show();
                }
            }

        });
    }
}
