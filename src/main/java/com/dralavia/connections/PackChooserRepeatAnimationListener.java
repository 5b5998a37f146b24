/*
 * When the watched animation ends on the pack chooser screen, replays the stored translate
 * animation on the image. The replay has no start offset and repeats forever, so an initial
 * delayed run turns into a steady loop.
 */
package com.dralavia.connections;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

class PackChooserRepeatAnimationListener implements Animation.AnimationListener
{
    final LevelPackChooserActivity activity;
    final TranslateAnimation animation;
    final ImageView view;

    PackChooserRepeatAnimationListener(LevelPackChooserActivity activity, TranslateAnimation animation, ImageView view)
    {
        this.activity = activity;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The offset is reset to 0 before the restart, so the loop begins at once instead of
        // repeating the first run's delay.
        this.animation.setStartOffset(0);
        this.animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
