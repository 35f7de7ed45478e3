/*
 * Checks the hits the analytics plug-in sends, reading them back as query strings from the log
 * lines written by the stub tracker.
 */
package com.sytera.unityplugins.googleanalytics;

import static com.sytera.unityplugins.Logs.messages;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsManagerTest {

    private static GoogleAnalyticsManager analytics() {
        // Each call builds a fresh activity, yet the second test's event carries the screen set
        // through an earlier call, so the screen name outlives each getInstance call.
        return GoogleAnalyticsManager.getInstance(Robolectric.buildActivity(Activity.class).get(), "UA-1");
    }

    @Test
    public void pageViewSendsScreenViewWithTrackerAndScreen() {
        analytics().logPageView("Menu");
        assertEquals(Arrays.asList("v=1&tid=UA-1&cd=Menu&t=screenview"), messages("GoogleAnalytics"));
    }

    @Test
    public void eventCarriesItsFourValuesAndTheScreen() {
        analytics().logPageView("Menu");
        analytics().logEvent("Game", "Start", "Level1", 3);
        // Index 1 is the event, after the screen view; the tracker's tid and cd come before the
        // hit's own fields.
        assertEquals("v=1&tid=UA-1&cd=Menu&t=event&ec=Game&ea=Start&el=Level1&ev=3", messages("GoogleAnalytics").get(1));
    }
}
