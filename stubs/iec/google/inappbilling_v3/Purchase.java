// Stand-in for the in-app billing v3 helper's purchase record; this stand-in never makes one, as nothing is paid.
package iec.google.inappbilling_v3;

public class Purchase {

	private final String sku;
	private final int purchaseState;

	public Purchase(String sku, int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getSku() {
		return sku;
	}
}
