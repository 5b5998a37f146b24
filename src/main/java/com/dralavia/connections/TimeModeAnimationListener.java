/*
 * When an animation ends, moves the activity's game board to one screen width left of the origin,
 * keeping its current y and height. It then starts a new puzzle and plays the stored translate
 * animation on the board, so the new puzzle is already in place when the board comes in.
 */
package com.dralavia.connections;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class TimeModeAnimationListener implements Animation.AnimationListener {
	final TimeModeActivity activity;
	final TranslateAnimation animation;

	TimeModeAnimationListener(TimeModeActivity activity, TranslateAnimation animation) {
		super();
		this.activity = activity;
		this.animation = animation;

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.gameBoardView.layout((-activity.screenWidth), (int) activity.gameBoardView.getY(), 0, (int) activity.gameBoardView.getY() + activity.gameBoardView.getHeight());
		activity.startNewPuzzle();
		activity.gameBoardView.startAnimation(this.animation);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
