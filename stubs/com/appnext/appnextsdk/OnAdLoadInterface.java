// Stand-in for the Appnext SDK's ad-loaded callback; never called here, as no ad loads.
package com.appnext.appnextsdk;

public interface OnAdLoadInterface {
	void adLoaded();
}
