// Stand-in for the AdMob SDK's AdRequest (no ad server here): an empty request made by its Builder.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public class AdRequest {

	private static final int ERROR_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Posts a no-fill failure to the listener that the ad holds by the time the post runs. */
	static void failLater(String adUnitId, final Supplier<AdListener> listener) {
		Log.d("AdRequest", "no ad server here, no ad for " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener.get() != null) {
					listener.get().onAdFailedToLoad(ERROR_NO_FILL);
				}
			}
		});
	}
}
