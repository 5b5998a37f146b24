/*
 * Listener on the splash logo's animation that chains the next steps through
 * SplashScreenActivity's fields and methods.
 */
package com.dralavia.connections;

import android.view.animation.Animation;

/**
 * Drives the splash after the logo: the logo point drops in with the logo front, and the company
 * name appears once the logo has landed.
 */
class LogoAnimationListener implements Animation.AnimationListener {
	final SplashScreenActivity activity;

	LogoAnimationListener(SplashScreenActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Starting when the logo starts, not when it ends, makes the point move together with the
		// logo.
		activity.logoPoint.startAnimation(activity.companyNameSlideAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs once the logo animation has finished.
		activity.animateCompanyName();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
