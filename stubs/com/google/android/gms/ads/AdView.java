// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner ad view, a plain empty view here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner. The stand-in shows nothing; it keeps the last request and whether it is paused.
 */
public class AdView extends FrameLayout {
    private AdRequest adRequest;
    private boolean paused;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a banner for the request; the stand-in keeps the request.
     */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * Pauses the banner's refreshing while its activity is paused.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
