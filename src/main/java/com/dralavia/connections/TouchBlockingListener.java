package com.dralavia.connections;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockingListener implements View.OnTouchListener {
	final TimeModeActivity activity;
	
	TouchBlockingListener(TimeModeActivity act){
		super();
		this.activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch, so nothing under this view receives input.
		return true;
	}

}
