/*
 * Starts the tutorial hints once the board's fade-in animation ends; the start and repeat events
 * are ignored.
 */
package com.dralavia.connections.dialogs;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final TutorialDialog owner;

    AnimationEndListener(TutorialDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hints wait until the board is fully visible; they use the solutions the dialog loaded.
        owner.boardView.startHints(owner.tutorialSolutions);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
