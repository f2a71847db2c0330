/*
 * Runs the full-version purchase from the settings screen under Robolectric, using the start,
 * message, press, click and prefs helpers from SettingsActivityTest. The default billing answers
 * unpaid, so the purchase fails and the app stays lite with its banner. With PaidIabHelper
 * shadowing IabHelper, the purchase succeeds, unlocks the puzzles and reopens the settings without
 * the banner. The third test checks when ticking an option or an ended trial brings up the
 * full-version question.
 */
package iec.livewallpaper.template.inapps;

import static iec.livewallpaper.template.preference.basic.SettingsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import iec.google.inappbilling_v3.IabHelper;
import iec.google.inappbilling_v3.IabResult;
import iec.google.inappbilling_v3.Purchase;
import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.miniapp_ver2.PuzzleMenu;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAB_V3Test {

	/** Test-only billing that answers paid. */
	@Implements(IabHelper.class)
	public static class PaidIabHelper {
		/**
		 * Ends the flow at once with a successful result and a purchase for the requested sku,
		 * without starting any activity.
		 */
		@Implementation
		protected void launchPurchaseFlow(Activity activity, String sku, int requestCode,
				IabHelper.OnIabPurchaseFinishedListener listener) {
			listener.onIabPurchaseFinished(new IabResult(true, "paid"), new Purchase(sku, 0));
		}
	}

	/**
	 * Compared exactly with the dialog message, app title included.
	 */
	private static final String ASK = "Get the full version of Umbrella Girl Live Wallpaper: every option unlocked and no ads.";

	@Before
	public void setUp() throws Exception {
		reset();
		// Country de is set before each test. The last test switches to jp, where a stored
		// metaps_tapjoy_buy_-1 flag lets the animation option be ticked without the dialog.
		simCountry("de");
	}

	private static SettingsActivity askFull() {
		// getfullver 1 makes the settings open straight on the full-version question, and the
		// positive button then starts the purchase.
		SettingsActivity a = start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("getfullver", 1));
		assertEquals(ASK, message());
		press(AlertDialog.BUTTON_POSITIVE);
		return a;
	}

	@Test
	public void unpaidPurchaseEndsInAnErrorAndStaysLite() {
		SettingsActivity a = askFull();
		assertEquals("Error: Error purchasing: IabResult: Purchase of redshelter_unlocker not paid", message());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(MyLiveWallpaper.fullVersion || prefs().getBoolean("fullversion", false));
		assertFalse(a.isFinishing());
		assertNotNull(a.findViewById(R.id.adview_iec_banner));
	}

	@Test
	@Config(shadows = PaidIabHelper.class, instrumentedPackages = "iec.google.inappbilling_v3")
	public void paidPurchaseUnlocksAndReopensTheSettingsFull() {
		SettingsActivity a = askFull();
		assertTrue(prefs().getBoolean("fullversion", false) && a.isFinishing());
		for (int i = 0; i < 5; i++)
			assertTrue(PuzzleMenu.isUnLock[i] && prefs().getBoolean("puzzle_unlock" + i, false));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		SettingsActivity full = start(next);
		assertNull(full.findViewById(R.id.adview_iec_banner));
		assertNull(shown());
	}

	@Test
	public void trialEndAndLiteTicksOutsideMetapsAskForTheFullVersion() throws Exception {
		// A start 25 h ago is past the 24 h trial, so opening the settings asks at once.
		prefs().edit().putLong("starttime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
		SettingsActivity expired = start(null);
		assertEquals(ASK, message());
		press(AlertDialog.BUTTON_NEGATIVE);
		expired.finish();

		reset();
		prefs().edit().clear().commit();
		SettingsActivity a = start(null);
		assertNull(shown());
		CheckBoxPreference ani = (CheckBoxPreference) click(a, "animation_on_off");
		assertEquals(ASK, message());
		press(AlertDialog.BUTTON_NEGATIVE);
		// Declining leaves both the checkbox and its stored value off.
		assertFalse(ani.isChecked() || prefs().getBoolean("animation_on_off", false));
		a.finish();

		reset();
		simCountry("jp");
		prefs().edit().clear().putBoolean("metaps_tapjoy_buy_-1", true).commit();
		a = start(null);
		ani = (CheckBoxPreference) click(a, "animation_on_off");
		assertNull(shown());
		assertTrue(ani.isChecked());
	}
}
