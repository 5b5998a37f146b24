package com.dralavia.connections;

import android.view.View;

class TimeModeToggleListener implements View.OnClickListener {
	final TimeModeActivity activity;
	
	TimeModeToggleListener(TimeModeActivity act){
		super();
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// The icon is chosen from the state read after the toggle, so it shows the new setting.
		GameState.setSoundOn(!GameState.isSoundOn());				
		activity.soundButton.setBackgroundResource(GameState.isSoundOn() ? ThemeManager.getSoundOnBackground() : ThemeManager.getSoundOffBackground());   			
	}

}
