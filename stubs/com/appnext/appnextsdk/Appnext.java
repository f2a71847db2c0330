// Stand-in for the Appnext SDK (no ad server here): setAppID reports "no ads"; the bubble is never shown.
package com.appnext.appnextsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appnext {

	private NoAdsInterface noAdsInterface;

	public Appnext(Context context) {
	}

	/** Posts a "no ads" report to the NoAdsInterface set by the time it runs. */
	public void setAppID(String appId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (noAdsInterface != null) {
					noAdsInterface.noAds();
				}
			}
		});
	}

	public void setAdLoadInterface(OnAdLoadInterface onAdLoadInterface) {
		// No ad ever loads, so this is never called.
	}

	public void setPopupClickedCallback(PopupClickedInterface popupClickedInterface) {
		// No popup is ever shown, so this is never called.
	}

	public void setNoAdsInterface(NoAdsInterface noAdsInterface) {
		this.noAdsInterface = noAdsInterface;
	}

	public void showBubble() {
	}

	public void hideBubble() {
	}
}
