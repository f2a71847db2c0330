// Stand-in for the SponsorPay SDK (no offer wall here): starting only logs.
package com.sponsorpay.sdk.android;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		Log.d("SponsorPay", "no offer wall here, " + appId + " will never be paid");
	}
}
