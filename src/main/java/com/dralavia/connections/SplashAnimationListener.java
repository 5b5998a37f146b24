package com.dralavia.connections;

import android.view.animation.Animation;

/**
 * Opens the menu once the splash animation finishes; start and repeat are ignored.
 */
class SplashAnimationListener implements Animation.AnimationListener {

	final SplashScreenActivity activity;
	
	SplashAnimationListener(SplashScreenActivity act){
		super();
		this.activity = act;		
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.openMenu();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
