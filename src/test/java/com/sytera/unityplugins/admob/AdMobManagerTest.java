/*
 * Checks the AdMob plug-in against the stubbed ad classes: where its banner sits, how big it is,
 * and the order of interstitial events it sends to Unity. The banner helpers find the layout the
 * plug-in adds as the content view's last child and read its first child as the ad view. Every ad
 * step is followed by idling the main looper. Loads report through posted callbacks, and the
 * banner needs a layout pass before its size and gravity can be read.
 */
package com.sytera.unityplugins.admob;

import static com.sytera.unityplugins.Logs.messages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The plug-in keeps the first activity for the whole run, so every test shares one (480dp wide). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AdMobManagerTest {
    /**
     * Static so it outlives each test instance, matching the plug-in, which keeps using the first
     * activity it was given.
     */
    private static Activity activity;
    private AdMobManager ads;

    @Before
    public void setUp() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        ads = AdMobManager.getInstance(activity);
        idle();
    }

    /** Idles too: a layout pass still queued when a test ends is dropped, and the shared window would stop laying out. */
    @After
    public void takeBannerOff() {
        // Every test ends with the banner hidden, so the next test starts from the same state.
        ads.hideBanner();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The layout that the last setBannerKeyAndInitialize laid over the activity. */
    private static LinearLayout bannerLayout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (LinearLayout) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    private View showBanner(String size) {
        ads.setApplicationID("app");
        ads.setBannerKeyAndInitialize("banner-key", size);
        ads.showBanner();
        idle();
        return bannerLayout().getChildAt(0);
    }

    @Test
    public void bannerAttachesAtBottomCentreComesOffAndBack() {
        showBanner("BANNER");
        // Calling showBanner again while it is shown adds no second view, so the child count stays
        // 1.
        ads.showBanner();
        LinearLayout layout = bannerLayout();
        assertEquals(1, layout.getChildCount());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());

        ads.hideBanner();
        assertEquals(0, layout.getChildCount());
        ads.showBanner();
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void bannerMovesWithConfiguration() {
        showBanner("BANNER");
        int[][] configToGravity = {
                {5, Gravity.TOP | Gravity.LEFT},
                {18, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL},
                {16, Gravity.CENTER},
                {10, Gravity.BOTTOM | Gravity.RIGHT},
                {3, Gravity.TOP | Gravity.START}, // unlisted: gravity 0, which the layout reads as top-start
        };
        for (int[] row : configToGravity) {
            ads.setBannerAdConfiguration(row[0]);
            assertEquals("config " + row[0], row[1], bannerLayout().getGravity());
        }
    }

    @Test
    public void bannerHeightIsItsLaidOutSize() {
        View banner = showBanner("MEDIUM_RECTANGLE");
        // MEDIUM_RECTANGLE is 300 by 250 dp, and at Robolectric's default density of 1 that is 250
        // px high and 300 px wide.
        assertEquals(250, ads.getBannerHeight());
        assertEquals(300, banner.getWidth());
    }

    @Test
    public void unknownSizeNamesFallBackToSmartBanner() {
        // Lower-case "banner" matches no size name, so the smart banner is used: 50 dp high and as
        // wide as its layout.
        View banner = showBanner("banner");
        assertEquals(50, ads.getBannerHeight());
        assertEquals(bannerLayout().getWidth(), banner.getWidth());
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterClosing() {
        ads.setInterstitialKeyAndInitialize("interstitial-key");
        idle();
        ads.showInterstitial();
        idle();
        // The load and the idle give Loaded; show opens and closes at once; the reload queued on
        // closing gives the second Loaded after the last idle. Events with no value end in a
        // trailing space.
        assertEquals(Arrays.asList("AdMobManager OnInterstitialLoaded ", "AdMobManager OnInterstitialOpened ",
                "AdMobManager OnInterstitialClosed ", "AdMobManager OnInterstitialLoaded "), messages("Unity"));
    }

    @Test
    public void secondInterstitialShowsOnceLoadedWithoutReload() {
        ads.setInterstitial2KeyAndInitialize("interstitial2-key");
        idle();
        // Only a load is requested, yet the ad opens and closes, so this key's ad is shown as soon
        // as it loads, and no reload follows.
        assertEquals(Arrays.asList("AdMobManager OnInterstitialLoaded ", "AdMobManager OnInterstitialOpened ",
                "AdMobManager OnInterstitialClosed "), messages("Unity"));
    }

    @Test
    public void failedLoadSendsItsCodeAndShowsNothing() {
        ads.setInterstitialKeyAndInitialize("");
        idle();
        ads.showInterstitial();
        idle();
        // The stub fails an empty key with code 1, which the plug-in passes on to Unity;
        // showInterstitial then sends nothing, because nothing loaded.
        assertEquals(Arrays.asList("AdMobManager OnInterstitialFailedToLoad 1"), messages("Unity"));
    }
}
