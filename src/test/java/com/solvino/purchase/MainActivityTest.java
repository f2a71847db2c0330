/*
 * Drives the purchase demo activity under Robolectric. Clicking the first button and then the
 * second must each write an unpaid result into the status text view, and afterwards the options
 * menu must open without throwing.
 */
package com.solvino.purchase;

import static org.junit.Assert.*;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void buyAndVerifyReportUnpaidAndTheMenuOpens() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The status view and both buttons are looked up by these resource ids, so they must match
		// the ids the activity's layout assigns.
		TextView status = a.findViewById(iec.adcross.R.string.auth_client_using_bad_version_title);
		a.findViewById(iec.adcross.R.string.auth_client_needs_installation_title).performClick();
		assertEquals("Purchase of GEM1000 not paid", status.getText().toString());
		a.findViewById(iec.adcross.R.string.auth_client_needs_enabling_title).performClick();
		assertEquals("No paid purchase found", status.getText().toString());

		a.openOptionsMenu();
	}
}
