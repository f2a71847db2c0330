// Stand-in for the maker's network checker: runs a task on the handler now or, once a second, as soon as the network is up.
package iec.utils;

import android.app.Activity;
import android.os.Handler;

public class IEC_NetworkStatusChecker {

	private static final long CHECK_INTERVAL_MS = 1000;

	public interface DoIfNetwork {
		void toDo();
	}

	public static void CheckIfNetworkAvlb(Activity activity, Handler handler, DoIfNetwork doIfNetwork) {
		CheckIfNetworkAvlb(activity, handler, doIfNetwork, true);
	}

	/**
	 * Posts toDo on the handler if the network is up. Otherwise prompts (when asked to) and checks
	 * again every second until the network is up, then runs toDo on the handler; the checks stop
	 * once the activity is finishing.
	 */
	public static void CheckIfNetworkAvlb(final Activity activity, final Handler handler,
			final DoIfNetwork doIfNetwork, boolean prompt) {
		if (Utils.isNetworkAvailable(activity)) {
			handler.post(new Runnable() {
				public void run() {
					doIfNetwork.toDo();
				}
			});
			return;
		}
		if (prompt) {
			Utils.notifyNetworkSet(handler, activity);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				if (Utils.isNetworkAvailable(activity)) {
					doIfNetwork.toDo();
				} else {
					handler.postDelayed(this, CHECK_INTERVAL_MS);
				}
			}
		}, CHECK_INTERVAL_MS);
	}
}
