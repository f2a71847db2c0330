// Stand-in for the metaps offer-wall SDK's reward receiver; never called here, as nothing is ever paid.
package net.metaps.sdk;

public interface Receiver {

	boolean retrieve(int amount, Offer offer);

	boolean finalizeOnError(Offer offer);
}
