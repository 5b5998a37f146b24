/*
 * Restarts a translate animation on an image view each time it ends. Before restarting, it removes
 * the animation's start offset and makes it repeat forever, so any initial delay applies only to
 * the first run.
 */
package com.dralavia.connections;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

class LoopingAnimationListener implements Animation.AnimationListener {

	final ScreenSlidePagerActivity pager;
	final ImageView imageView;
	final TranslateAnimation animation;
	
	LoopingAnimationListener(ScreenSlidePagerActivity activity, TranslateAnimation anim, ImageView view){
		pager = activity;
		animation = anim;
		imageView = view;
	}
	
	@Override
	public void onAnimationEnd(Animation anim) {
		animation.setStartOffset(0);
		animation.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(animation);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}

}
