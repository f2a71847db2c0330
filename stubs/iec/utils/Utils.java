// Stand-in for the maker's iec.utils library: the loading dialog, network and root checks the app calls.
package iec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;

import java.io.File;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public class Utils {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su" };

	@SuppressWarnings("deprecation")
	private static ProgressDialog loading;

	/** Shows one non-cancelable loading dialog; it stays until dismissLoading. */
	@SuppressWarnings("deprecation")
	public static void showLoading(Activity activity) {
		if (loading != null && loading.isShowing()) {
			return;
		}
		loading = ProgressDialog.show(activity, "", "Please wait...");
		loading.setCancelable(false);
	}

	public static void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	/** True as soon as any network is CONNECTED. */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info == null) {
			return false;
		}
		for (NetworkInfo networkInfo : info) {
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/** Posts a dialog asking the user to turn the network on, with a button to the Wi-Fi settings. */
	public static void notifyNetworkSet(Handler handler, final Context context) {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
						.setMessage(R.string.notifyNetworkSet)
						.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								if (!(context instanceof Activity)) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								context.startActivity(intent);
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCancelable(false).show();
			}
		});
	}

	/** True when an su binary is found in one of the usual system paths. */
	public static boolean isRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
