// Stand-in for the Solvino purchase SDK (no payment service here): both calls show the unpaid state.
package com.solvino.purchase;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

public class Purchase {

	public void doPurchase(Context context, Button button, TextView status, String appId, String userId,
			String key, String item) {
		status.setText("Purchase of " + item + " not paid");
	}

	public void verifyPurchase(Context context, Button button, TextView status, String appId, String userId) {
		status.setText("No paid purchase found");
	}
}
