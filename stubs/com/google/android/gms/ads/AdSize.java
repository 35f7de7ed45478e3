package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt here): a banner's width and
 * height in dp; a width of -1 fills the parent's width.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * Fixed at 50 dp high here; the real smart banner picks its height from the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
