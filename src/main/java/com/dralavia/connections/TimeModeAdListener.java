package com.dralavia.connections;

import com.google.android.gms.ads.AdListener;

class TimeModeAdListener extends AdListener {
	final TimeModeActivity activity;
	
	TimeModeAdListener(TimeModeActivity act){
		super();
		this.activity = act;		
	}
	
	@Override
	public void onAdClosed() {
		// Loads the next interstitial as soon as one closes, so another is ready, then shows the
		// completion dialog.
		activity.interstitialAd.loadAd(ConsentManager.getAdRequest(activity));
		activity.showCompletionDialog();
	}		

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		// Load failures are only logged.
		System.out.println("AD__Failed " + errorCode);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		System.out.println("AD__LOADED ");
	}


}
