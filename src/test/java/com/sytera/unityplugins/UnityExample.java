/*
 * Runs one long scenario with no assertions. It drives the ad, analytics and games plug-ins
 * through the calls a game would make against one Robolectric activity. After each call whose
 * stubbed service answers through a posted callback, it idles the main looper. It prints the
 * banner's state, the screens started and the invitation, so the log reads as a transcript.
 */
package com.sytera.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytera.unityplugins.admob.AdMobManager;
import com.sytera.unityplugins.googleanalytics.GoogleAnalyticsManager;
import com.sytera.unityplugins.googlegameservices.AVGoogleGameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the Unity side, which can't be had here: the player's activity (launched with an
 * invitation, on a device with a Google account), then each plug-in's calls as a game's scripts
 * make them. The log, printed as it comes, shows what reached Unity ("Unity" lines), Games and
 * Analytics. Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() {
        // Echoes every log line to standard output as it is written, so plug-in messages
        // interleave with the printed results.
        ShadowLog.stream = System.out;
        // The invitation extra is what the stubbed games client hands back through the connection
        // hint, printed near the end.
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("invitation", "invitation-1")).setup().get();
        // Added before the games plug-in is created, so its first connect finds an account and
        // succeeds.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        // Posted callbacks (ad loads, connects) run only when this looper is idled.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        AdMobManager ads = AdMobManager.getInstance(activity);
        ads.setApplicationID("app-id");
        ads.setBannerKeyAndInitialize("banner-key", "BANNER");
        ads.showBanner();
        // Configuration 5 moves the banner to top-left, as AdMobManagerTest's table pins it.
        ads.setBannerAdConfiguration(5);
        // Lets the banner attach and lay out before its gravity and height are read.
        looper.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout banner = (LinearLayout) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        System.out.println("Banner: gravity 0x" + Integer.toHexString(banner.getGravity()) + ", height " + ads.getBannerHeight() + " px");
        ads.hideBanner();
        // hideBanner takes the ad view out of its layout, so this prints false.
        System.out.println("Banner attached after hideBanner: " + (banner.getChildCount() > 0));
        ads.setInterstitialKeyAndInitialize("interstitial-key");
        looper.idle();
        // Shows the ad loaded by the previous idle; the next idle runs the reload queued when the
        // ad closes.
        ads.showInterstitial();
        looper.idle();
        ads.setInterstitial2KeyAndInitialize("interstitial2-key");
        looper.idle();

        GoogleAnalyticsManager analytics = GoogleAnalyticsManager.getInstance(activity, "UA-12345-1");
        analytics.logPageView("Menu");
        analytics.logEvent("Game", "Start", "Level1", 3);

        AVGoogleGameService games = AVGoogleGameService.getInstance(activity);
        // Runs the posted connect, so the achievement and leaderboard calls below happen while
        // signed in.
        looper.idle();
        games.unlockAchievement("first-win");
        games.incrementAchievement("ten-wins", 2);
        games.updateLeaderboard("high-scores", 12.9f);
        games.showAchievements();
        games.showLeaderboard("high-scores");
        games.showLeaderboards();
        // Drains the screens that the plug-in asked the activity to start for a result, printing
        // each one once.
        for (ShadowActivity.IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            System.out.println("Screen started: " + screen.intent.getAction() + ", request code " + screen.requestCode);
        }
        System.out.println("Invitation: " + games.getInvitationId());
        games.signOut();
        System.out.println("Signed in after signOut: " + games.isSignedIn());
    }
}
