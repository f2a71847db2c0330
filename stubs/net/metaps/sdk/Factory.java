// Stand-in for the metaps offer-wall SDK (no offer wall here): nothing is ever paid, so the Receiver is never called.
package net.metaps.sdk;

import android.app.Activity;
import android.util.Log;

public class Factory {

	private static final String TAG = "metaps";

	public static void initialize(Activity activity, Receiver receiver, String appId, int mode) {
		Log.d(TAG, "no offer wall here, " + appId + " will never be paid");
	}

	public static void runInstallReport() {
		Log.d(TAG, "no offer wall here, no install to report");
	}

	public static void launchOfferWall(Activity activity, String endUserId, String scenario) {
		Log.d(TAG, "no offer wall here for " + endUserId + " / " + scenario);
	}
}
