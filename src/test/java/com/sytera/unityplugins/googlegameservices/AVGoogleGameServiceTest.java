/*
 * Checks the games plug-in end to end against the stubbed GoogleApiClient, whose connect succeeds
 * only when the device holds a Google account. Tests change sign-in by adding or removing that
 * account and then calling signIn, restarting the activity or feeding onActivityResult. After each
 * change they idle the main looper, because the stub reports connections through posted callbacks.
 * Results are read from three places: the Unity and Games log tags and the list of screens the
 * activity was asked to start.
 */
package com.sytera.unityplugins.googlegameservices;

import static com.sytera.unityplugins.Logs.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The plug-in keeps the first activity for the whole run, so every test shares one, launched with
 * an invitation, and sets the sign-in state that it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AVGoogleGameServiceTest {
    /**
     * Static so one activity lives across all tests, matching the plug-in, which keeps the first
     * activity it is given.
     */
    private static ActivityController<UnityPlayerActivity> controller;
    private AVGoogleGameService games;

    /** Plays the Unity player's activity: it keeps each screen that it is asked to start, by request code. */
    public static class UnityPlayerActivity extends Activity {
        /**
         * Each entry holds the request code, the intent's action and its leaderboard extra (null
         * when absent); resolutions record only the code.
         */
        final List<String> started = new ArrayList<>();

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // Records the request without starting anything, so no result ever follows unless a
            // test calls onActivityResult itself.
            started.add(requestCode + " " + intent.getAction() + " " + intent.getStringExtra("leaderboard"));
        }

        @Override
        public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
                int flagsValues, int extraFlags) {
            started.add(requestCode + " resolution");
        }
    }

    @Before
    public void setUp() {
        if (controller == null) {
            // Launched with an invitation extra, which the stub client hands back in the
            // connection hint.
            controller = Robolectric.buildActivity(UnityPlayerActivity.class, new Intent().putExtra("invitation", "invitation-1")).setup();
            games = AVGoogleGameService.getInstance(controller.get());
            games.signOut(); // the game may ask before the new fragment attaches and builds its helper
            // Before any helper has connected, the plug-in reports signed out, with no invitation.
            assertFalse(games.isSignedIn());
            assertNull(games.getInvitationId());
        }
        // Clears the screens recorded by the previous test, since the activity is shared.
        controller.get().started.clear();
        games = AVGoogleGameService.getInstance(controller.get());
        idle();
        ShadowLog.clear(); // the first test's setUp starts the fragment, which signs in: each test reads its own messages
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAccountManager accounts() {
        return shadowOf(AccountManager.get(controller.get()));
    }

    /**
     * Adds the account first, so the posted connect that idle runs succeeds.
     */
    private void signedIn() {
        accounts().addAccount(new Account("player@example.com", "com.google"));
        games.signIn();
        idle();
    }

    private static void restart() {
        // Takes the activity through a stop and a start, as when the player leaves and returns, so
        // the plug-in disconnects and connects again.
        controller.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void startSignsInByItselfOnlyWithAnAccount() {
        accounts().addAccount(new Account("player@example.com", "com.google"));
        // The automatic connect on start finds the account and reports SignInComplete true.
        restart();
        assertTrue(games.isSignedIn());
        games.signOut();
        assertFalse(games.isSignedIn());

        accounts().removeAllAccounts();
        // Without an account the connect on start fails, but it was not user-initiated, so no
        // resolution starts and Unity gets SignInComplete false.
        restart();
        assertFalse(games.isSignedIn());
        assertEquals(Collections.emptyList(), controller.get().started);
        assertEquals(Arrays.asList("AVGooglePlayInterface SignInComplete true", "AVGooglePlayInterface SignInComplete false"),
                messages("Unity"));
    }

    @Test
    public void signInWithoutAccountResolvesThroughActivityResult() {
        games.signOut();
        accounts().removeAllAccounts();
        games.signIn();
        idle();
        // A user sign-in without an account starts the resolution under RC_RESOLVE (9001) instead
        // of reporting failure.
        assertEquals(Arrays.asList(GameHelper.RC_RESOLVE + " resolution"), controller.get().started);
        // This cancelled resolution is the first failure Unity hears of.
        games.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null);
        // Sent while signed out, so nothing reaches Games.
        games.unlockAchievement("before-sign-in");

        // The second try starts another resolution and again reports nothing. The account added
        // next lets the reconnect after the OK result succeed, which gives the single true.
        games.signIn();
        idle();
        accounts().addAccount(new Account("player@example.com", "com.google"));
        games.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_OK, null);
        idle();
        assertTrue(games.isSignedIn());
        assertEquals(Arrays.asList("AVGooglePlayInterface SignInComplete false", "AVGooglePlayInterface SignInComplete true"),
                messages("Unity"));
        assertEquals(Collections.emptyList(), messages("Games"));
    }

    @Test
    public void achievementsReachGamesOnlyWhileSignedIn() {
        signedIn();
        games.unlockAchievement("first-win");
        games.incrementAchievement("ten-wins", 2);
        // An increment of 0 sends nothing, and nothing is sent after signOut.
        games.incrementAchievement("ten-wins", 0);
        games.signOut();
        games.unlockAchievement("after-sign-out");
        assertEquals(Arrays.asList("Achievement first-win unlocked", "Achievement ten-wins incremented by 2 to 2"),
                messages("Games"));
    }

    @Test
    public void scoresAreTruncatedAndOnlyPositiveOnesSent() {
        signedIn();
        // 12.9 is truncated to 12; 0 and -3 are dropped, so only one score is sent.
        games.updateLeaderboard("high-scores", 12.9f);
        games.updateLeaderboard("high-scores", 0f);
        games.updateLeaderboard("high-scores", -3f);
        assertEquals(Arrays.asList("Leaderboard high-scores score 12"), messages("Games"));
    }

    @Test
    public void screensStartForResult() {
        signedIn();
        games.showAchievements();
        games.showLeaderboard("high-scores");
        games.showLeaderboards();
        // Each screen starts for a result with the plug-in's request code; only the
        // single-leaderboard screen carries its ID as the leaderboard extra.
        assertEquals(Arrays.asList("332211 com.google.android.gms.games.VIEW_ACHIEVEMENTS null",
                "332311 com.google.android.gms.games.VIEW_LEADERBOARD_SCORES high-scores",
                "332311 com.google.android.gms.games.VIEW_LEADERBOARDS null"), controller.get().started);
    }

    @Test
    public void invitationFromLaunchingIntentComesBack() {
        signedIn();
        // The invitation comes from the extra the activity was launched with, passed through the
        // connection hint.
        assertEquals("invitation-1", games.getInvitationId());
    }
}
