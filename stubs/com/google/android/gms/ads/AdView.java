package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt here): no ad is fetched;
 * the banner is a plain view of its ad size that shows its background colour.
 */
public class AdView extends View {
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Only logs; the real AdView requests an ad and shows it.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "Banner " + mAdUnitId + " loaded");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = mAdSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(mAdSize.width * density);
        setMeasuredDimension(width, Math.round(mAdSize.height * density));
    }
}
