package com.dralavia.connections;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Chains two animations. When the outgoing one ends, the level changes to the next or previous
 * one and the stored animation plays on the board.
 */
class FlagTranslateAnimationListener implements Animation.AnimationListener
{
    final GamePlayActivity activity;
    final boolean next;
    final TranslateAnimation animation;

    FlagTranslateAnimationListener(GamePlayActivity activity, boolean next, TranslateAnimation animation)
    {
        this.activity = activity;
        this.next = next;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // Navigation stays unclickable during the transition, so another click cannot start a
        // second level change.
        activity.nextLevelButton.setClickable(false);
        activity.previousLevelButton.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        activity.changeLevel(next);
        activity.gameBoardView.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
