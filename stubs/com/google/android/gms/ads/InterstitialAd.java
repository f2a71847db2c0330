// Stand-in for the AdMob SDK's InterstitialAd (no ad server here): never loaded; loadAd reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Posts a no-fill failure to the listener set by the time it runs. */
	public void loadAd(AdRequest request) {
		AdRequest.failLater(adUnitId, () -> adListener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		// Nothing is ever loaded, so there is nothing to show.
	}
}
