// Stand-in for the maker's cross-sell SDK (no cross-sell platform here): every call only logs.
package iec.adcrosssell;

import android.app.Activity;
import android.util.Log;

public class AdCrossSell {

	private static final String TAG = "AdCrossSell";

	public AdCrossSell(Activity activity) {
	}

	public static void initIECAdPlatform(Activity activity) {
		Log.d(TAG, "initIECAdPlatform: no cross-sell platform here");
	}

	public static void initPhoneDatas(Activity activity) {
		Log.d(TAG, "initPhoneDatas: no cross-sell platform here");
	}

	public static void showIECMoreApps(Activity activity) {
		Log.d(TAG, "showIECMoreApps: no cross-sell platform here");
	}

	public void showNotification() {
		Log.d(TAG, "showNotification: no cross-sell platform here");
	}

	public void showFullScreen(boolean show) {
		Log.d(TAG, "showFullScreen(" + show + "): no cross-sell platform here");
	}
}
