/*
 * Runs a single-item Google Play in-app billing flow through an IabHelper and reports the outcome
 * to an IEC_Inapp_Result callback. The constructor creates the helper and shows a prompt.
 * Accepting the prompt runs setup on a worker thread, then queries the inventory, which either
 * reports an existing purchase or falls through to startPurchased to launch the purchase flow.
 * Setup and purchase results are posted to mHandler, and one shared ProgressDialog is shown and
 * dismissed through that same handler. The owning activity forwards onActivityResult to this class
 * and calls shouldBeCalledAfterDestory to release the helper.
 */
package iec.livewallpaper.template.inapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import iec.google.inappbilling_v3.IabHelper;
import iec.google.inappbilling_v3.IabResult;
import iec.google.inappbilling_v3.Inventory;
import iec.google.inappbilling_v3.Purchase;
import iec.livewallpaper.redshelter.hd.google.iab.R;

public class GoogleIAB_V3 {
	/**
	 * mIsPremium caches ownership so startPurchased can report success without launching a
	 * purchase; unmanagedPurchase true keeps the SKU once bought, false consumes each purchase.
	 */
	boolean mIsPremium = false, unmanagedPurchase = true;
	/**
	 * Set only after a successful setup; startPurchased reruns setup while this is false.
	 */
	boolean setupOk = false;

	Handler mHandler;
	Activity mActivity;
	IEC_Inapp_Result iap_result;

	static final String TAG = "IEC Google In-App V3";

	/**
	 * Returns true when the helper took the result as part of its purchase flow; on false the
	 * caller handles the result itself.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log("onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log("onActivityResult handled by IABUtil.");
			return true;
		}
		return false;
	}

	/**
	 * The null check makes a repeated call a no-op apart from the log line.
	 */
	public void shouldBeCalledAfterDestory() {
		Log("Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * Request code handed to launchPurchaseFlow; the matching result arrives through
	 * onActivityResult.
	 */
	static final int RC_REQUEST = 10001;
	static final String SKU_USED = "redshelter_unlocker";

	IabHelper mHelper;

	public GoogleIAB_V3(Activity activity, Handler handler,
			IEC_Inapp_Result iap_result) {
		mActivity = activity;
		mHandler = handler;
		this.iap_result = iap_result;

		// base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
		// (that you got from the Google Play developer console). This is not
		// your developer public key, it's the *app-specific* public key.
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log("Creating IAB helper.");
		mHelper = new IabHelper(activity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Joins three string resources, with the app name placed between the two tip parts.
		String tip = mActivity.getString(R.string.full_tip1A)
				+ mActivity.getString(iec.libs.utils.R.string.app_name)
				+ mActivity.getString(R.string.full_tip2B);

		// Only the positive button starts setup; the negative button or a cancel leaves the helper
		// unstarted.
		new AlertDialog.Builder(mActivity)
				.setMessage(tip)
				.setPositiveButton(R.string.get_it,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {
								startSettingUp();
							}
						})
				.setNegativeButton(R.string.later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {

							}
						}).setCancelable(true).show();
	}

	/**
	 * Setup starts on a worker thread, and its finish callback is posted to mHandler so flags and
	 * dialogs are touched on the handler's thread. On failure the loading dialog is closed and an
	 * alert shown; on success the inventory query continues the flow in mGotInventoryListener.
	 */
	private void startSettingUp() {
		showLoading("Please wait...");
		new Thread(new Runnable() {
			public void run() {
				Log("Starting setup.");
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(
							final IabResult result) {
						Log("Setup finished.");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!result.isSuccess()) {
									dismissLoading();
									// Oh noes, there was a problem.
									complain("Problem setting up in-app billing: "
											+ result);
									return;
								}

								setupOk = true;
								Log("Setup successful. Querying inventory.");
								mHelper.queryInventoryAsync(mGotInventoryListener);
							}
						});
					}
				});
			}
		}).start();

	}

	/**
	 * called to show confirmation dialog
	 * */
	public void askConnect() {
		String tip = mActivity.getString(R.string.full_tip1A)
				+ mActivity.getString(iec.libs.utils.R.string.app_name)
				+ mActivity.getString(R.string.full_tip2B);

		new AlertDialog.Builder(mActivity)
				.setMessage(tip)
				.setPositiveButton(R.string.get_it,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {
								startPurchased();
							}
						})
				.setNegativeButton(R.string.later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {

							}
						}).setCancelable(true).show();
	}

	/**
	 * Three cases. If setup has not run, it starts setup, whose inventory step calls back here. If
	 * the item is already premium, it reports success with no purchase. Otherwise it launches the
	 * purchase flow on a worker thread, and the loading dialog stays up until the purchase
	 * listener closes it.
	 */
	private void startPurchased() {

		if (!setupOk) {
			startSettingUp();
			return;
		}

		if (mIsPremium) {
			iap_result.onPurchaseSuccess(0, 0);
			return;
		}

		Log("Launching purchase flow for purchase.");
		showLoading("Please wait...");
		new Thread(new Runnable() {
			public void run() {
				mHelper.launchPurchaseFlow(mActivity, SKU_USED, RC_REQUEST,
						mPurchaseFinishedListener);
			}
		}).start();

	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(
				IabResult result, Inventory inventory) {
			Log("Query inventory finished.");

			// A failed query still leads to the purchase flow rather than an error. Because
			// setupOk is already true here, startPurchased launches the purchase instead of
			// setting up again.
			if (result.isFailure()) {
				startPurchased();
				return;
			}

			Log("Query inventory was successful.");

			// Unmanaged mode caches ownership in mIsPremium. Consumable mode reports an owned item
			// and then consumes it, and the consume listener reports again when consumption
			// finishes.
			if (unmanagedPurchase) {
				mIsPremium = inventory.hasPurchase(SKU_USED);
				if (mIsPremium) {
					iap_result.onPurchaseSuccess(0,0);
					dismissLoading();
					Log("Has purchased this item. Item will be unlocked.");
				} else {
					startPurchased();
					Log("Do NOT own this item. Purchase screen will be shown.");
				}
			} else {
				if (inventory.hasPurchase(SKU_USED)) {
					// If we have it, we consume it, since it's a product.
					Log("We have it. Consuming it.");
					iap_result.onPurchaseSuccess(0,0);
					mHelper.consumeAsync(inventory.getPurchase(SKU_USED),
							mConsumeFinishedListener);
					dismissLoading();
				} else {
					startPurchased();
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// For a failure it reports onPurchaseFail with the result message. A matching SKU is
		// either handed to consumption, with the consume listener closing the dialog, or marked
		// premium. Any other SKU only raises an alert.
		public void onIabPurchaseFinished(
				final IabResult mresult, final Purchase mpurchase) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log("Purchase finished: " + mresult
							+ ", purchase: " + mpurchase);

					if (mresult.isFailure()) {
						complain("Error purchasing: " + mresult);
						iap_result.onPurchaseFail(mresult.getMessage());
						dismissLoading();
						return;
					}

					mpurchase.getPurchaseState();
					Log("Purchase successful.");
					if (mpurchase.getSku().equals(SKU_USED)) {
						// Consumable items are consumed first; the consume
						// listener reports the result
						if (!unmanagedPurchase) {
							mHelper.consumeAsync(mpurchase,
									mConsumeFinishedListener);
							return;
						}
						iap_result.onPurchaseSuccess(0,0);
						mIsPremium = true;
					} else {
						Log("But sku is not matched...");
						complain("Error while consuming: sku is not matched!");
					}
					dismissLoading();
				}
			});

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase,
				IabResult result) {
			Log("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			// Reports success to iap_result when the consumption succeeds and onPurchaseFail
			// otherwise; the loading dialog is closed in both cases.
			if (result.isSuccess()) {
				iap_result.onPurchaseSuccess(0,0);
				Log("Consumption successful. Provisioning.");
				iap_result.onPurchaseSuccess(0,0);
			} else {
				complain("Error while consuming: " + result);
				iap_result.onPurchaseFail(result.getMessage());
			}

			dismissLoading();
			Log("End consumption flow.");
		}
	};

	/**
	 * Maps the flag onto the default "loading" dialog or onto its dismissal.
	 */
	void setWaitScreen(boolean set) {
		if (set)
			showLoading();
		else
			dismissLoading();
	}

	/**
	 * Single shared loading dialog, read and written only inside runnables posted to mHandler.
	 */
	private ProgressDialog myDialog = null;

	void showLoading() {
		showLoading("loading");
	}

	void showLoading(final String tipString) {
		mHandler.post(new Runnable() {
			public void run() {
				// Creates a dialog only when none is showing, so back-to-back showLoading calls,
				// such as setup followed by purchase, do not stack dialogs; the try catches
				// failures while showing it on the activity.
				if (myDialog == null || !myDialog.isShowing()) {
					try {
						myDialog = ProgressDialog.show(mActivity, "", tipString);
						myDialog.setCancelable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	void dismissLoading() {
		mHandler.post(new Runnable() {
			public void run() {
				// Dismisses only a showing dialog, so the several dismissLoading calls along
				// different paths do nothing once it is closed.
				if (myDialog != null && myDialog.isShowing()) {
					try {
						myDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Logs at error level and then shows a modal alert whose OK button only closes it.
	 */
	void complain(String message) {
		Log.e(TAG, "**** IAB Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log("Showing alert dialog: " + message);
		bld.create().show();
	}

	void Log(String debugLogString) {
		Log.d(TAG, debugLogString);
	}

}
