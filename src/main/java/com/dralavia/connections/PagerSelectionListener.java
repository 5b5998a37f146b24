package com.dralavia.connections;

import androidx.viewpager.widget.ViewPager;

class PagerSelectionListener implements ViewPager.f_2 {

	final ScreenSlidePagerActivity pager;
	
	PagerSelectionListener(ScreenSlidePagerActivity activity){
		pager = activity;
	}
	
	@Override
	public void a(int state) {
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
	}

	@Override
	public void b(int position) {
		// Uses the pager's current item rather than the position argument; indicatorIds needs one
		// id per page.
		pager.pageIndicator.check( pager.indicatorIds.get(pager.viewPager.getCurrentItem()));
        System.out.println("PAGER " + pager.viewPager.getCurrentItem());
	}

}
