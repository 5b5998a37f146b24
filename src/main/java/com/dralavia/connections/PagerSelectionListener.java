/*
 * Keeps the activity's page indicator in step with the pager: when a page is selected, it checks
 * the indicator id stored at the current item's index, and scroll callbacks are ignored.
 */
package com.dralavia.connections;

import androidx.viewpager.widget.ViewPager;

class PagerSelectionListener implements ViewPager.OnPageChangeListener {

	final ScreenSlidePagerActivity pager;
	
	PagerSelectionListener(ScreenSlidePagerActivity activity){
		pager = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reads getCurrentItem rather than the position argument; indicatorIds needs an entry for
		// every page index.
		pager.pageIndicator.check( pager.indicatorIds.get(pager.viewPager.getCurrentItem()));
        System.out.println("PAGER " + pager.viewPager.getCurrentItem());
	}

}
