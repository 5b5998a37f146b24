/*
 * When the animation it listens to ends, restarts the stored translate animation on the image with
 * no start offset and endless repeats. A first run that started after a delay becomes a loop that
 * starts at once.
 */
package com.dralavia.connections;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

class ImageRepeatAnimationListener implements Animation.AnimationListener
{
    final GamePlayActivity activity;
    final TranslateAnimation animation;
    final ImageView view;

    ImageRepeatAnimationListener(GamePlayActivity activity, TranslateAnimation animation, ImageView view)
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
        // Clearing the offset before restarting means the restart plays immediately instead of
        // waiting out the first run's delay again.
        this.animation.setStartOffset(0);
        this.animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
