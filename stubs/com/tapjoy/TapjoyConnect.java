// Stand-in for the Tapjoy SDK (no offer wall here): the balance is always 0 points and spending always fails.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	private static final String TAG = "Tapjoy";
	private static final String CURRENCY_NAME = "points";

	private static TapjoyConnect instance;

	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.d(TAG, "no offer wall here, " + appId + " will never be paid");
		getTapjoyConnectInstance();
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		// Nothing is ever earned, so the notifier is never called.
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, 0);
	}

	public void showOffers() {
		Log.d(TAG, "no offer wall here");
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		notifier.getSpendPointsResponseFailed("no points");
	}
}
