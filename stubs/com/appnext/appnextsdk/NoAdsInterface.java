// Stand-in for the Appnext SDK's no-ads callback, the only one this stand-in ever calls.
package com.appnext.appnextsdk;

public interface NoAdsInterface {
	void noAds();
}
