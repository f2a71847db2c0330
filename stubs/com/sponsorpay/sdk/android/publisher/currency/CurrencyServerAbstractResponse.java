// Stand-in for the SponsorPay SDK's currency server answer; no error answer is ever made here.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {

	public String getErrorMessage() {
		return null;
	}
}
