package iec.livewallpaper.template.inapps;

/**
 * Reports the end of a purchase, from GoogleIAB_V3 and TapjoyMetapsIAB, to the screen that asked.
 */
public interface IEC_Inapp_Result {
	void onPurchaseSuccess(int purchase_item, int purchase_item_sub);

	void onPurchaseFail(String reason);
}
