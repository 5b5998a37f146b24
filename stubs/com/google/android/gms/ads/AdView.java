// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner ad view, a plain empty view here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner. The stand-in shows nothing and has no banner to load, refresh or pause.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
