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
        // Undoes what FlagTranslateAnimationListener does at start: it clears actionBusy and lets
        // the navigation buttons take clicks again.
        activity.actionBusy = false;
        activity.nextLevelButton.setClickable(true);
        activity.previousLevelButton.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
