package com.dralavia.connections;

import android.view.animation.Animation;

class ClickableAnimationListener implements Animation.AnimationListener
{
    final GamePlayActivity activity;

    ClickableAnimationListener(GamePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Undoes what FlagTranslateAnimationListener does at start: it clears isAnimating and lets
        // the navigation buttons take clicks again.
        activity.isAnimating = false;
        activity.nextButton.setClickable(true);
        activity.prevButton.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
