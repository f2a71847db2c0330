/*
 * Drives the settings screen under Robolectric as a user would, and checks that each choice is
 * stored in shared preferences and copied into the static fields of MyGraphic and Girl. setUp
 * calls reset before each test because those statics and MyLiveWallpaper's fields outlive a single
 * test. The helpers tap a row, find the alert still showing, tick a list row or press a button.
 * Each helper ends with settle, so work posted back from billing threads has run before anything
 * is asserted.
 */
package iec.livewallpaper.template.preference.basic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;


import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyGraphic;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.views.objects.Girl;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** Clears the static state these tests rely on and starts the wallpaper service. */
	public static void reset() throws Exception {
		_PrefManager.close();
		MyLiveWallpaper.fullVersion = MyLiveWallpaper.STOP_ANIMATION = MyLiveWallpaper.inter_24_hour_expire = false;
		// The private static fields are reset by reflection: sPref to null, startTime to a boxed
		// 0L and unlock1ofSettings to false. Field.set unwraps the boxed Long when the field is a
		// primitive long.
		for (String name : new String[] { "sPref", "startTime", "unlock1ofSettings" }) {
			Field f = MyLiveWallpaper.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("sPref") ? null : name.equals("startTime") ? (Object) 0L : false);
		}
		Robolectric.setupService(MyLiveWallpaper.class);
		// Closed again after setupService, so each test starts with _PrefManager closed, whatever
		// the service opened.
		_PrefManager.close();
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(_PrefManager.SHARED_PREFS_NAME, 0);
	}

	public static void simCountry(String iso) {
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
	}

	public static SettingsActivity start(Intent intent) {
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/** Runs the main looper until the billing threads have ended and posted back. */
	public static void settle() {
		// The loop always idles at least 10 times. It then keeps going, up to 500 rounds, while
		// any thread's stack shows a GoogleIAB_V3 frame; with 10 ms sleeps that caps the wait at
		// about 5 seconds.
		for (int i = 0; i < 10 || (i < 500 && billingThreadAlive()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		// A last idle runs whatever the final billing thread posted just before it ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean billingThreadAlive() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().startsWith("iec.livewallpaper.template.inapps.GoogleIAB_V3"))
					return true;
		return false;
	}

	/** Taps the row of the preference with this key, as the list would. */
	public static Preference click(SettingsActivity a, String key) {
		Preference p = a.findPreference(key);
		// Going through onItemClick with the row's adapter position takes the same path as a real
		// tap, so dependencies update and dialogs open. A preference that is not a row of the root
		// adapter is not clicked, but it is still returned.
		android.widget.ListAdapter adapter = a.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == p)
				a.getPreferenceScreen().onItemClick(a.getListView(), null, i, i);
		settle();
		return p;
	}

	/** The last alert still showing (a preference dialog or a purchase dialog), loading spinners aside. */
	public static AlertDialog shown() {
		AlertDialog last = null;
		// Dialogs shown later overwrite earlier ones, so the most recent alert still showing wins.
		// ProgressDialog is an AlertDialog subclass, which is why it is excluded by name.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog))
				last = (AlertDialog) d;
		return last;
	}

	public static void press(int button) {
		shown().getButton(button).performClick();
		settle();
	}

	public static String message() {
		// An alert must be showing; shown() returns null otherwise.
		return shadowOf(shown()).getMessage().toString();
	}

	/** Ticks row i of the open single or multi list dialog. */
	public static void tickRow(int i) {
		// The multi-choice list is tried first, then the single-choice radio group. In both, the
		// row's last child is the widget clicked: tickRow(3) clicks the last child of the fourth
		// row.
		ViewGroup list = (ViewGroup) shown().findViewById(R.id.list_multi_parent);
		if (list == null)
			list = (ViewGroup) shown().findViewById(R.id.single_radio);
		((ViewGroup) list.getChildAt(i)).getChildAt(((ViewGroup) list.getChildAt(i)).getChildCount() - 1).performClick();
		settle();
	}

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void eachChoiceIsStoredAndReachesTheWallpaper() {
		// Saved before start so that the activity is built as the full version.
		MyLiveWallpaper.saveFullVersion(RuntimeEnvironment.getApplication(), true);
		SettingsActivity a = start(null);

		CheckBoxPreference falling = (CheckBoxPreference) click(a, "falling_on_off");
		// One click checks the box, sets MyGraphic.fallingEnable and enables the dependent count
		// row.
		assertTrue(falling.isChecked() && MyGraphic.fallingEnable && a.findPreference("falling_obj_num").isEnabled());
		click(a, "falling_obj_num");
		((SeekBar) shown().findViewById(R.id.seek_bar)).setProgress(5);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(5, prefs().getInt("falling_obj_num", -1));
		assertEquals(5, MyGraphic.getFalling_obj_num());

		click(a, "falling_flower_choose");
		tickRow(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("falling_flower_choose3", false) && MyGraphic.getFlower_type_on()[3]);

		click(a, "animation_on_off");
		click(a, "animation_choose");
		tickRow(0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("animation_choose0", false) && MyGraphic.wavingFlower);

		click(a, "bg_on_off");
		click(a, "bg_choose");
		tickRow(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, prefs().getInt("bg_choose", -1));
		assertTrue(MyGraphic.bgEnable && MyGraphic.backgroundId == 3);

		click(a, "hf_on_off");
		click(a, "hf_choose");
		tickRow(2);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Girl.hfEnable && Girl.headflowerId == 2);

		// A second click unchecks the box, and all five falling settings that depend on it become
		// disabled.
		click(a, "falling_on_off");
		assertFalse(MyGraphic.fallingEnable);
		for (String key : new String[] { "falling_obj_num", "falling_obj_size", "falling_obj_speed", "falling_flower_choose", "falling_gravity_on_off" })
			assertFalse(key, a.findPreference(key).isEnabled());
	}

	@Test
	public void liteShowsBannersAndFullDoesNot() {
		// reset leaves the full-version flag false, so this activity is the lite one.
		SettingsActivity lite = start(null);
		assertNotNull(lite.findViewById(R.id.adview_iec_banner));
		assertEquals(View.VISIBLE, ((ViewGroup) lite.findViewById(R.id.adview_ad_parent)).getChildAt(0).getVisibility());
		assertNotNull(lite.findPreference("hf_choose"));
		// The lite activity is finished before the flag is saved, and the full one is started
		// fresh.
		lite.finish();
		MyLiveWallpaper.saveFullVersion(RuntimeEnvironment.getApplication(), true);
		SettingsActivity full = start(null);
		assertNull(full.findViewById(R.id.adview_iec_banner));
		assertNotNull(full.findPreference("hf_choose"));
	}

	@Test
	public void seekBarsStoreTheBarAndShowTheirLabels() {
		prefs().edit().putBoolean("falling_on_off", true).commit();
		MyLiveWallpaper.saveFullVersion(RuntimeEnvironment.getApplication(), true);
		SettingsActivity a = start(null);
		click(a, "falling_obj_num");
		assertEquals("3", ((TextView) shown().findViewById(R.id.min_value)).getText().toString());
		assertEquals("10", ((TextView) shown().findViewById(R.id.max_value)).getText().toString());
		((SeekBar) shown().findViewById(R.id.seek_bar)).setProgress(0);
		// After setProgress(0) the min label reads 1, one above the bar value.
		assertEquals("1", ((TextView) shown().findViewById(R.id.min_value)).getText().toString());
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling with the negative button stores nothing, so the key stays absent.
		assertFalse(prefs().contains("falling_obj_num"));

		click(a, "falling_obj_size");
		assertEquals("20", ((TextView) shown().findViewById(R.id.max_value)).getText().toString());
		((SeekBar) shown().findViewById(R.id.seek_bar)).setProgress(0);
		press(AlertDialog.BUTTON_POSITIVE);
		// Size stores the bar position itself; at 0 the summary reads "Size: random" instead of a
		// number.
		assertEquals(0, prefs().getInt("falling_obj_size", -1));
		assertEquals("Size: random", a.findPreference("falling_obj_size").getSummary().toString());

		click(a, "falling_obj_speed");
		((SeekBar) shown().findViewById(R.id.seek_bar)).setProgress(4);
		press(AlertDialog.BUTTON_POSITIVE);
		// Speed stores the bar position, 4, while the summary and MyGraphic both use one more, 5.
		assertEquals(4, prefs().getInt("falling_obj_speed", -1));
		assertEquals("Speed: 5", a.findPreference("falling_obj_speed").getSummary().toString());
		assertEquals(5, MyGraphic.getFalling_obj_spd());
	}

	@Test
	public void offlineTheScreenOffersNetworkSettingsAndCloses() {
		// With no active default network, the activity opens on a network-settings notice, and
		// pressing its negative button finishes the activity.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		SettingsActivity a = start(null);
		assertEquals(a.getString(R.string.notifyNetworkSet), message());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}
}
