/*
 * Runs the splash sequence. It sizes the logo images as fractions of the screen width, then slides
 * the front logo down from above the screen with an overshoot; the logo animation's listener
 * receives the activity. animateCompanyName fades and grows the company name, and its listener
 * also receives the activity. openMenu starts the menu and ends the splash, and the back button
 * goes there directly.
 */
package com.dralavia.connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import androidx.fragment.app.FragmentActivity;

public class SplashScreenActivity extends FragmentActivity {
	ImageView logoPoint;
	ImageView companyNameView;
	private TranslateAnimation logoSlideAnimation;
	TranslateAnimation companyNameSlideAnimation;
	private ImageView logoFront;
	private float logoHeight;

	/**
	 * Plays a 1.2 s fade from transparent together with a scale from half size about the view's
	 * center. The set is created with true, so both parts share one interpolator, and both fills
	 * keep the start and end states.
	 */
	final void animateCompanyName() {

		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation animation1 = new AlphaAnimation(0, 1);

		animation1.setDuration(1200);

		animation1.setFillAfter(true);

		animation1.setFillBefore(true);

		animSet.addAnimation(animation1);

		ScaleAnimation animation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		animation.setDuration(1200);

		animation.setFillAfter(true);

		animation.setFillBefore(true);

		animSet.addAnimation(animation);

		companyNameView.startAnimation(animSet);

		animSet.setAnimationListener(new SplashAnimationListener(this));
	}

	private void resizeLogos() {

		LayoutParams logoFrontParams = (LayoutParams) logoFront
				.getLayoutParams();

		LayoutParams logoPntParams = (LayoutParams) logoPoint
				.getLayoutParams();
		LayoutParams companyNameLayoutParams = (LayoutParams) companyNameView
				.getLayoutParams();

		// Set the company name logo parameters
		companyNameLayoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);

		// The company name is 80% of the screen width with a 5.76:1 ratio. At width 1080: 864 wide
		// and 864 / 5.76 = 150 high. The logo is then 864 / 2.29 ≈ 377.29 wide, logoHeight is
		// about 299.4, and the margin is 864 / 4.09 = 211.
		companyNameLayoutParams.height = (int) (companyNameLayoutParams.width / 5.76f);

		// Set the logo parameters
		float measuredLogoWidth = companyNameLayoutParams.width / 2.29f;

		// Stored as a float in a field because onCreate uses it to start the logo fully above the
		// screen.
		logoHeight = measuredLogoWidth / 1.26f;

		int pointMargin = (int) (companyNameLayoutParams.width / 4.09f);

		// The front and point images share size and left margin, so they stack exactly on top of
		// each other.
		logoFrontParams.width = logoPntParams.width = (int) measuredLogoWidth;
		logoFrontParams.height = logoPntParams.height = (int) logoHeight;

		logoPntParams.leftMargin = pointMargin;
		logoFrontParams.leftMargin = pointMargin;

	}

	private void initScreenMetrics() {
		ScreenUtils.init(getWindowManager());
	}

	@Override
	public void onBackPressed() {
		// Back skips the rest of the splash and opens the menu.
		openMenu();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_animation_layout);
		initScreenMetrics();
		logoFront = findViewById(R.id.logo_front);
		logoPoint = findViewById(R.id.logo_point);
		companyNameView = (ImageView) findViewById(R.id.companyName);
		resizeLogos();
		// The logo starts half a screen height plus its own height above its layout position, and
		// its slide ends at its layout position.
		logoSlideAnimation = new TranslateAnimation(0, 0,
				(ScreenUtils.getScreenHeight() * -1 / 2) - logoHeight, 0);
		// The company name slide uses half the logo height, so it begins lower than the logo. It
		// is built and configured here but started elsewhere.
		companyNameSlideAnimation = new TranslateAnimation(0, 0,
				(ScreenUtils.getScreenHeight() * -1 / 2) - logoHeight / 2, 0);
		logoSlideAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		logoSlideAnimation.setDuration(750);
		companyNameSlideAnimation.setDuration(750);
		logoSlideAnimation.setFillAfter(true);
		companyNameSlideAnimation.setFillAfter(true);
		logoSlideAnimation.setAnimationListener(new LogoAnimationListener(this));
		logoFront.startAnimation(logoSlideAnimation);
	}

	public void openMenu() {
		Intent intent = new Intent(this, MenuActivity.class);
		// CLEAR_TOP removes any activities above an existing MenuActivity, and finish drops the
		// splash from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
