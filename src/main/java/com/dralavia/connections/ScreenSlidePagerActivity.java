/*
 * Shows one level pack as swipeable pages in a ViewPager, where each page is a
 * LevelChooserFragment built with its page index and the current unlocked-level count. onCreate
 * decodes the pack from a JSON intent extra with Gson and reads that pack's unlocked count from
 * shared preferences, keyed by pack id. It then builds the adapter and jumps to the page holding
 * the newest unlocked level. onResume rereads the count and rebuilds the adapter, so pages reflect
 * progress made while the activity was away. The activity also runs a banner ad, credits coins for
 * rewarded ads, forwards results to the Facebook SDK callback manager, and animates stars and
 * clouds on focus changes.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.board.FontUtils;
import com.dralavia.connections.dialogs.RewardDialog;

import java.util.ArrayList;

public class ScreenSlidePagerActivity extends RewardedAdActivity implements RewardListener {
	/**
	 * Set only by layoutViews, so getPagerHeight returns 0 until this activity has run it.
	 */
	private static int pagerHeight;
	ViewPager viewPager;
	/**
	 * Radio button ids for the page indicator, in page order. For pack "500" it is cut to two
	 * entries so it matches pageSlots.
	 */
	ArrayList<Integer> indicatorIds = new ArrayList<>();
	RadioGroup pageIndicator;
	private TextView packageNameTextView;
	private String packageName;
	private int unlockedLevels;
	private int packOrder;
	/**
	 * Page count reported by the adapter's getCount: 4 by default and 2 for pack id "500". It is
	 * set in onCreate before the adapter is built.
	 */
	private int pageSlots = 4;
	private PagerAdapter pagerAdapter;
	private LevelPackInfo levelPackInfo;
	private SharedPreferences prefs;
	private Button backButton;
	private CallbackManager callbackManager;
	private FirebaseAnalytics analytics;
	private AdView adView;

	public static int getPagerHeight() {
		return pagerHeight;
	}

	/**
	 * The ad request is built by ConsentManager and loaded into the banner found in onCreate, so
	 * adView must be assigned first.
	 */
	private void initAds() {
		AdRequest adRequest = ConsentManager.getAdRequest(this);
		adView.loadAd(adRequest);

	}

	/**
	 * Sizes the title, pager, indicator, clouds and back button. It needs those fields already
	 * assigned, so onCreate calls it last.
	 */
	void layoutViews() {

		ScreenUtils.init(getWindowManager());
		int titleHeight = ScreenUtils.percentOfHeight(8);
		int indicatorHeight = ScreenUtils.percentOfHeight(5);
		int indicatorMargin = ScreenUtils.percentOfHeight(2);
		LayoutParams mLayoutParams = (LayoutParams) packageNameTextView.getLayoutParams();
		mLayoutParams.height = titleHeight;
		// This font replaces the "fonts/b.ttf" typeface set in onCreate, because onCreate runs
		// this method after setting that one.
		Typeface mFont = Typeface.createFromAsset(getAssets(), FontUtils.getFontPath(this, true));
		packageNameTextView.setTypeface(mFont);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		packageNameTextView.setTextSize(ScreenUtils.getTextSize(manager, 26));
		mLayoutParams = (LayoutParams) viewPager.getLayoutParams();
		// 90 dp converted to pixels with the display density, so the reserved strip keeps the same
		// physical size on every screen.
		int reservedHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
						.getDisplayMetrics());
		// Pager height is the screen height minus the title, the indicator, both indicator margins
		// and the reserved strip. With screen 2000, title 160, indicator 100, margin 40 and
		// reserved 270 px: 2000 - 160 - 100 - 80 - 270 = 1390.
		mLayoutParams.height = ScreenUtils.getScreenHeight() - titleHeight - indicatorHeight - (indicatorMargin * 2) - reservedHeight;
		pagerHeight = mLayoutParams.height;
		mLayoutParams = (LayoutParams) pageIndicator.getLayoutParams();
		mLayoutParams.height = indicatorHeight;
		mLayoutParams.bottomMargin = indicatorMargin;
		mLayoutParams.topMargin = indicatorMargin;
		mLayoutParams = (LayoutParams) findViewById(R.id.cloud).getLayoutParams();
		mLayoutParams.width = ScreenUtils.getScreenWidth();
		// Each cloud spans the screen width at a 3.5:1 ratio. A width of 1080 gives 1080 / 3.5 =
		// 308.57, truncated to 308.
		mLayoutParams.height = (int) (mLayoutParams.width / 3.5);
		mLayoutParams = (LayoutParams) findViewById(R.id.cloud2).getLayoutParams();
		mLayoutParams.width = ScreenUtils.getScreenWidth();
		mLayoutParams.height = (int) (mLayoutParams.width / 3.5);
		mLayoutParams = (LayoutParams) findViewById(R.id.cloud3).getLayoutParams();
		mLayoutParams.width = ScreenUtils.getScreenWidth();
		mLayoutParams.height = (int) (mLayoutParams.width / 3.5);
		mLayoutParams = (LayoutParams) backButton.getLayoutParams();
		// The back button is square: its width is five times percentOfWidth(2.425), and its height
		// copies that width.
		mLayoutParams.width = ScreenUtils.percentOfWidth(2.425f) * 5;
		mLayoutParams.height = mLayoutParams.width;
		mLayoutParams.topMargin = ScreenUtils.percentOfHeight(1.6f);

	}

	public LevelPackInfo getLevelPackInfo() {
		return levelPackInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the superclass first and then to the Facebook callback manager, so login
		// or share flows started from here get their responses.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Only finishes, without calling super.
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_chooser);
		// Four indicator buttons, one per default page. Index 0 is checked at startup.
		indicatorIds.add(R.id.pageIndicatorRadioButton1);
		indicatorIds.add(R.id.pageIndicatorRadioButton2);
		indicatorIds.add(R.id.pageIndicatorRadioButton3);
		indicatorIds.add(R.id.pageIndicatorRadioButton4);
		Wallet.init(this);
		ThemeManager.init(this);
		analytics = FirebaseAnalytics.getInstance(this);
		callbackManager = CallbackManager.Factory.create();
		backButton = findViewById(R.id.levelPackChooserBackButton);
		levelPackInfo = new com.google.gson.Gson().fromJson(
				getIntent().getStringExtra("com.dralavia.connections.LEVEL_PACK_INFO"),
				LevelPackInfo.class);
		packageName = levelPackInfo.getTitle();
		packOrder = levelPackInfo.getOrder();
		backButton.setOnClickListener(new FinishClickListener(this));
		System.out.println("PACKAGE_NAME= " + packageName);
		// Pack "500" has two pages. Both trailing buttons are hidden, then their ids are removed.
		// From [1,2,3,4], removing index 2 leaves [1,2,4], and removing the new last index 2
		// leaves [1,2].
		if (levelPackInfo.getId().equals("500")) {
			pageSlots = 2;
			findViewById(indicatorIds.get(indicatorIds.size() - 1)).setVisibility(View.GONE);
			findViewById(indicatorIds.get(indicatorIds.size() - 2)).setVisibility(View.GONE);
			indicatorIds.remove(indicatorIds.size() - 2);
			indicatorIds.remove(indicatorIds.size() - 1);
		}
		// Kept in a field because onRewarded passes it to the reward logging.
		prefs = getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME",
				Context.MODE_PRIVATE);
		// Stored per pack id and read as a 1-based level count, default 1. With 24 levels per page
		// the start page is (unlockedLevels - 1) / 24: 24 gives page 0 and 25 gives page 1. A stored
		// 0 also gives page 0, because integer division truncates toward zero.
		unlockedLevels = prefs.getInt(levelPackInfo.getId(), 1);
		viewPager = findViewById(R.id.viewPager);
		// The true argument makes the pager draw pages in reverse order while DepthPageTransformer
		// changes them.
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem((unlockedLevels - 1) / 24);
		System.out.println("CURRENT PAGE__ " + (unlockedLevels / 24 + 1));
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/b.ttf");
		packageNameTextView = findViewById(R.id.packageNameTextView);
		packageNameTextView.setText(packageName);
		packageNameTextView.setTypeface(font);
		pageIndicator = findViewById(R.id.pageIndicator);
		pageIndicator.check(indicatorIds.get(0));
		// Added after the adapter and first page are set, so the initial setCurrentItem is not
		// reported to this listener.
		viewPager.addOnPageChangeListener(new PagerSelectionListener(this));
		adView = findViewById(R.id.mainActivityAdView);
		initAds();
		layoutViews();
	}

	/**
	 * Called when leaving the activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The banner is paused while the activity is not in the foreground and resumed in
		// onResume.
		adView.pause();
	}

	/**
	 * Called when returning to the activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The count is reread because levels played in another activity may have raised it. A new
		// adapter is needed because each fragment receives the count only when getItem creates it.
		unlockedLevels = getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME",
				Context.MODE_PRIVATE).getInt(levelPackInfo.getId(), 1);
		pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem((unlockedLevels - 1) / 24);
		adView.resume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// hasFocus is not checked, so every focus gain or loss restarts all star and cloud
		// animations from their start.
		super.onWindowFocusChanged(hasFocus);
		ImageView stars1 = findViewById(R.id.stars1);
		ImageView stars2 = findViewById(R.id.stars2);
		Animation starsAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha1);
		Animation starsAnimation2 = AnimationUtils.loadAnimation(this, R.anim.alpha2);
		// Both star layers loop forever, each with its own animation resource.
		starsAnimation.setRepeatCount(Animation.INFINITE);
		starsAnimation.setFillAfter(false);
		starsAnimation2.setFillAfter(false);
		starsAnimation2.setRepeatCount(Animation.INFINITE);
		stars1.startAnimation(starsAnimation);
		stars2.startAnimation(starsAnimation2);
		ImageView cloud = findViewById(R.id.cloud);
		ImageView cloud2 = findViewById(R.id.cloud2);
		ImageView cloud3 = findViewById(R.id.cloud3);
		// It is at least a screen width, so a cloud starts fully off the left edge and ends off the
		// right one.
		int cloudDistance = Math.max(ScreenUtils.getScreenWidth(),
				cloud.getLayoutParams().width);
		// The x deltas run from one cloudDistance left to one cloudDistance right, and both y
		// deltas are equal, so the motion is horizontal only.
		TranslateAnimation cloud2Animation =

				new TranslateAnimation(-cloudDistance, cloudDistance,
						cloud2.getY(), cloud2.getY());

		TranslateAnimation cloudAnimation = new TranslateAnimation(

				-cloudDistance, cloudDistance, cloud.getY(), cloud.getY());
		// cloud3 moves from its own x as the start delta to cloudDistance over 10 s. It has no
		// repeat count, and fillAfter keeps it at the end point.
		final TranslateAnimation cloudAnimation3 = new TranslateAnimation(
				cloud3.getX(), cloudDistance, cloud3.getY(), cloud3.getY());

		// The first cloud crosses in 20 s at constant speed, thanks to the linear interpolator,
		// and repeats without end.
		cloudAnimation.setDuration(20000);
		cloudAnimation.setRepeatCount(Animation.INFINITE);
		cloudAnimation.setFillBefore(true);
		cloudAnimation3.setFillAfter(true);
		cloudAnimation.setInterpolator(new LinearInterpolator());
		cloud2Animation.setInterpolator(new LinearInterpolator());

		cloudAnimation3.setDuration(10000);
		cloudAnimation3.setFillBefore(true);

		cloud2Animation.setDuration(20000);
		cloud2Animation.setFillBefore(true);
		// cloud2 waits 10 s, half the first cloud's 20 s crossing, before it starts. It sets no
		// repeat count; instead, LoopingAnimationListener receives the animation and the view.
		cloud2Animation.setStartOffset(10000);
		cloud2Animation.setAnimationListener(new LoopingAnimationListener(this, cloud2Animation, cloud2));
		cloud.startAnimation(cloudAnimation);
		cloud2.startAnimation(cloud2Animation);
		cloud3.startAnimation(cloudAnimation3);
	}

	@Override
	public void onRewarded() {
		// The reward is logged and the coins are added before the dialog is shown, so the coins
		// are credited even if showing the dialog throws. The dialog uses the platform fragment
		// manager, not the support one.
		RewardedAdActivity.logRewardedVideo(prefs, analytics);
		int value = getRewardValue();
		Wallet.addCoins(value);
		try {
			RewardDialog.newInstance(value).show(getFragmentManager(), "RewardDialog");
		} catch (IllegalStateException | NullPointerException e) {
			// the dialog is skipped when the activity state does not allow showing it
		}
	}

	/**
	 * Non-static inner adapter, so it reads pageSlots and unlockedLevels from the activity each
	 * time it is called. It extends FragmentStatePagerAdapter, which builds pages through getItem.
	 */
	private class SlidePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		public SlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageSlots;
		}

		@Override
		public Fragment getItem(int position) {
			// Each new page gets its position and the unlocked count current at creation time.
			// Pages made before onResume rebuilds the adapter keep the older count.
			final LevelChooserFragment levelChooserFragment = new LevelChooserFragment();
			levelChooserFragment.setPageIndex(position);
			levelChooserFragment.setUnlockedLevels(unlockedLevels);
			System.out.println("CURRENTPAGE__ " + position);
			return levelChooserFragment;
		}
	}
}
