// Stand-in for the SponsorPay SDK's currency server callback.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);

	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
}
