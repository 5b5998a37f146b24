/*
 * ViewPager calls transformPage for every attached page on each scroll frame. It passes the page's
 * position relative to the centre: 0 is the current page, -1 is one page to the left and 1 is one
 * page to the right.
 */
package com.dralavia.connections;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages leaving to the left slide away; pages leaving to the right fade out and shrink in place,
 * so the next page seems to come from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // Off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // The default slide transition when moving to the left page.
            view.setAlpha(1f);
            // Resets translation and scale that the page may still carry from an earlier pass on
            // the right-hand side.
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // Fade the page out and counteract the default slide transition.
            view.setAlpha(1 - position);
            // Shifting left by position times the width cancels the pager's own slide, so the page
            // stays in place while it fades. For example, at position 0.5 a 1000 px page moves by
            // -500 px.
            view.setTranslationX(pageWidth * -position);
            // Scale the page down between MIN_SCALE and 1.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
