package com.dralavia.connections;

import android.view.View;

class BackPressListener implements View.OnClickListener {
	final TimeModeActivity activity;
	
	BackPressListener(TimeModeActivity act){
		super();
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// The on-screen back button takes the same path as the system back key.
		activity.onBackPressed();		
	}

}
