// Stand-in for the AdMob SDK's AdView (no ad server here): an empty View; loadAd reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final String TAG = "AdView";
	private static final int ERROR_NO_FILL = 3;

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
		Log.d(TAG, "no ad server here, no ad for " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(ERROR_NO_FILL);
				}
			}
		});
	}

	/** No ad is ever loaded, so the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
