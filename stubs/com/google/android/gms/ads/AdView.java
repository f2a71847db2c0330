// Stand-in for the AdMob SDK's AdView (no ad server here): an empty View; loadAd reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		// Nothing is ever shown, so the size changes nothing.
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

	/** Drops the listener, so a pending failure reaches no one. */
	public void destroy() {
		adListener = null;
	}

	/** No ad is ever loaded, so the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
