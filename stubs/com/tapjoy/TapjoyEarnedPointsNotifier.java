// Stand-in for the Tapjoy SDK's earned-points callback; never called here, as nothing is ever earned.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
