// Stand-in for the in-app billing v3 helper (no billing service here): setup and queries succeed, nothing is ever paid.
package iec.google.inappbilling_v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Every listener is called at once, on the calling thread. */
public class IabHelper {

	private static final String TAG = "IabHelper";

	private boolean debugLogging;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		log("setup");
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	/** Succeeds with an empty inventory: nothing has been paid. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		log("query inventory");
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory());
	}

	/** Always fails: there is no billing service to pay with. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		log("purchase of " + sku);
		listener.onIabPurchaseFinished(new IabResult(false, "Purchase of " + sku + " not paid"), null);
	}

	/** Always fails: nothing was paid, so there is nothing to consume. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		log("consume");
		listener.onConsumeFinished(purchase, new IabResult(false, "Nothing to consume: not paid"));
	}

	/** No purchase flow ever starts an activity, so no result is ever ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		log("dispose");
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
