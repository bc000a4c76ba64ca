package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (an ad service is not rebuilt here): it loads no ad
 * and shows a plain grey strip where the banner would be.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Requests nothing, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
