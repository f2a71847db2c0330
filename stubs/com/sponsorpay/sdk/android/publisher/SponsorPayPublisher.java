// Stand-in for the SponsorPay publisher SDK (no offer wall here): no new coins, and an offer wall intent that opens nothing.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {

	/** Reports a delta of 0 coins to the listener. */
	public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
		listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(0));
	}

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent();
	}
}
