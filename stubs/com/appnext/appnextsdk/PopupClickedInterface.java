// Stand-in for the Appnext SDK's popup-clicked callback; never called here, as no popup is shown.
package com.appnext.appnextsdk;

public interface PopupClickedInterface {
	void popupClicked();
}
