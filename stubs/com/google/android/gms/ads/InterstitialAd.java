// Stand-in for the AdMob SDK's InterstitialAd (no ad server here): never loaded; loadAd reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";
	private static final int ERROR_NO_FILL = 3;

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
		Log.d(TAG, "no ad server here, no ad for " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(ERROR_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		// Nothing is ever loaded, so there is nothing to show.
	}
}
