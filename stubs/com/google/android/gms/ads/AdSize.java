// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): banner ad sizes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of a banner ad.
 */
public final class AdSize {
    /**
     * Full screen width; the height follows the screen height (32, 50 or 90 dp).
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    /**
     * The banner height in pixels: 32 dp on screens up to 400 dp tall, 50 dp up to 720 dp, else
     * 90 dp.
     */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenHeightDp = metrics.heightPixels / metrics.density;
        int heightDp;
        if (screenHeightDp <= 400) {
            heightDp = 32;
        } else if (screenHeightDp <= 720) {
            heightDp = 50;
        } else {
            heightDp = 90;
        }
        return (int) (heightDp * metrics.density + 0.5f);
    }
}
