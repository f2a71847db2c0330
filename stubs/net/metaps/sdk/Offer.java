// Stand-in for the metaps offer-wall SDK's offer; none is ever made here.
package net.metaps.sdk;

public class Offer {

	private int status;

	public int getStatus() {
		return status;
	}
}
