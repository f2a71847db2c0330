// Stand-in for the DirectTap ad SDK (no ad server here): the starter only logs and icons are empty views.
package com.directtap;

import android.app.Activity;
import android.util.Log;

public class DirectTap {

	private static final String TAG = "DirectTap";

	public static class Starter {

		private final String appId;
		private boolean testMode;

		public Starter(Activity activity, String appId) {
			this.appId = appId;
		}

		public Starter setTestMode(boolean testMode) {
			this.testMode = testMode;
			return this;
		}

		public void start() {
			Log.d(TAG, "no ad server here, not starting " + appId + " (test mode " + testMode + ")");
		}
	}

	/** Builds an icon; the settings change nothing, as no icon is ever loaded. */
	public static class Icon {

		private final Activity activity;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		public Icon setIconNumber(int iconNumber) {
			return this;
		}

		public Icon setIconSize(int iconSize) {
			return this;
		}

		public Icon setIconOrientation(int iconOrientation) {
			return this;
		}

		public Icon setRefreshTimeInterval(long intervalMillis) {
			return this;
		}

		public DirectTapIcon build() {
			return new DirectTapIcon(activity);
		}
	}
}
