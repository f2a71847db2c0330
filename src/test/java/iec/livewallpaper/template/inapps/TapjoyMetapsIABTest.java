/*
 * Robolectric tests of the settings screen spending the free coins kept under "coinfree" to unlock
 * locked preferences. Each test seeds preferences, opens SettingsActivity with start, clicks a
 * preference, reads the dialog text with message() and answers it with press; these helpers come
 * statically from SettingsActivityTest. Then it checks the stored switch, the per-item bought flag
 * (metaps_tapjoy_buy_ followed by an item id) and the remaining balance. Buying the falling item
 * also enables the background and animation switches. The dialogs show a balance of 8 coins before
 * anything is spent.
 */
package iec.livewallpaper.template.inapps;

import static iec.livewallpaper.template.preference.basic.SettingsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class TapjoyMetapsIABTest {

	@Before
	public void setUp() throws Exception {
		// Shared state is cleared first so each test sees only the preferences it commits itself.
		// The SIM country is set before any activity starts, and the coin dialogs asserted below
		// appear under it.
		reset();
		simCountry("jp");
	}

	/**
	 * Reads the "send2" flag from the "notification_start_default" file and returns false when the
	 * key is absent. The first test expects false after spending 3 of 8 coins, and the second
	 * expects true after spending all 8.
	 */
	private static boolean notification2Cancelled() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("notification_start_default", Context.MODE_PRIVATE)
				.getBoolean("send2", false);
	}

	@Test
	public void metapsCountryUnlocksFallingWithFreeCoins() {
		SettingsActivity a = start(null);
		// Until falling is bought, both the background and the animation switches are disabled.
		assertFalse(a.findPreference("bg_on_off").isEnabled() || a.findPreference("animation_on_off").isEnabled());

		CheckBoxPreference falling = (CheckBoxPreference) click(a, "falling_on_off");
		assertFalse(falling.isChecked());
		assertEquals("You have 8 coins. Spend 3 coins to unlock it?", message());
		press(AlertDialog.BUTTON_POSITIVE);

		assertTrue(falling.isChecked() && prefs().getBoolean("falling_on_off", false));
		assertTrue(prefs().getBoolean("metaps_tapjoy_buy_-1", false));
		assertEquals(5, prefs().getInt("coinfree", -1));
		assertTrue(a.findPreference("bg_on_off").isEnabled() && a.findPreference("animation_on_off").isEnabled());
		assertFalse(notification2Cancelled());
	}

	@Test
	public void lockedGravityUnlocksWithTheEightFreeCoins() {
		// Seeding the bought flag and the falling switch skips the first test's purchase. commit
		// writes synchronously, so the values are stored before start reads them.
		prefs().edit().putBoolean("metaps_tapjoy_buy_-1", true).putBoolean("falling_on_off", true).commit();
		SettingsActivity a = start(null);

		CheckBoxPreference gravity = (CheckBoxPreference) click(a, "falling_gravity_on_off");
		assertFalse(gravity.isChecked());
		// Gravity costs all 8 coins, so the balance ends at 0.
		assertEquals("You have 8 coins. Spend 8 coins to unlock gravity.", message());
		press(AlertDialog.BUTTON_POSITIVE);

		assertTrue(gravity.isChecked() && prefs().getBoolean("falling_gravity_on_off", false));
		assertTrue(prefs().getBoolean("metaps_tapjoy_buy_1", false));
		assertEquals(0, prefs().getInt("coinfree", -1));
		assertTrue(notification2Cancelled());
	}

	@Test
	public void offlineTheSettingsUnlockOffersNetworkSettingsAndCloses() {
		prefs().edit().putBoolean("metaps_tapjoy_buy_-1", true).putBoolean("falling_on_off", true).commit();
		SettingsActivity a = start(null);
		// The network is dropped only after start, so the screen opens normally and only the
		// gravity click sees it offline.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

		click(a, "falling_gravity_on_off");
		assertEquals(a.getString(R.string.notifyNetworkSet), message());
		// Declining the network dialog finishes the settings screen, and nothing is marked as
		// bought.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertFalse(prefs().getBoolean("metaps_tapjoy_buy_1", false));
	}

	@Test
	public void whatCoinsCannotPayStaysLocked() {
		// All three switches are pre-set so that the choose lists for background and animation can
		// be opened.
		prefs().edit().putBoolean("metaps_tapjoy_buy_-1", true).putBoolean("animation_on_off", true).putBoolean("falling_on_off", true)
				.putBoolean("bg_on_off", true).commit();
		SettingsActivity a = start(null);

		click(a, "bg_choose");
		// Row index 2 is the third entry, which the dialog calls background 3. Paying 7 of 8 coins
		// leaves 1.
		tickRow(2);
		assertEquals("You have 8 coins. Spend 7 coins to unlock background 3.", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, prefs().getInt("bg_choose", -1));
		assertTrue(prefs().getBoolean("bg_choose_able_2", false));
		press(AlertDialog.BUTTON_POSITIVE);

		click(a, "animation_choose");
		tickRow(3);
		// With 1 coin left, an item priced at 1 + 6 = 7 cannot be paid. Confirming this dialog
		// sets neither its able flag nor its bought flag.
		assertEquals("You have 1 coins and need 6 more to unlock the shaking head.", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("ani_choose_able_3", false) || prefs().getBoolean("metaps_tapjoy_buy_3", false));
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("animation_choose3", false));

		click(a, "falling_gravity_on_off");
		// Gravity costs 8, so with 1 coin left the dialog asks for 8 - 1 = 7 more.
		assertTrue(message().contains("need 7 more"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(((CheckBoxPreference) a.findPreference("falling_gravity_on_off")).isChecked());
		// Both refused purchases leave the balance at the 1 coin left after buying background 3.
		assertEquals(1, prefs().getInt("coinfree", -1));
	}
}
