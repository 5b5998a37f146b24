/*
 * Keeps the second cloud drifting after its delayed first pass by restarting the same
 * TranslateAnimation on the same view.
 */
package com.dralavia.connections;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

class CloudAnimationListener implements Animation.AnimationListener {
    final TimeModeActivity activity;
    final TranslateAnimation animation;
    final ImageView view;

    CloudAnimationListener(TimeModeActivity activity, TranslateAnimation animation, ImageView view) {
        this.activity = activity;
        this.animation = animation;
        this.view = view;
    }

    /**
     * This runs after the single first pass, since cloud2Animation is built without a repeat
     * count; once it is set to repeat forever, it no longer ends on its own.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {
        animation.setStartOffset(0);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

}
