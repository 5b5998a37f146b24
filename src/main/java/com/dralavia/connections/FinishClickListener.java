/*
 * Click handler that closes the given pager activity by calling its finish method whenever the
 * attached view is clicked.
 */
package com.dralavia.connections;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ScreenSlidePagerActivity pager;
	
	FinishClickListener(ScreenSlidePagerActivity activity){
		pager = activity;
	}
	
	@Override
	public void onClick(View v) {
		pager.finish();
	}

}
