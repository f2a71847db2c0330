/*
 * Robolectric tests of the home screen and shared helpers for the other miniapp tests.
 * ownFullVersion, home and click are used by the banner, wall and launcher tests. The tests cover
 * where each button leads, the error dialog when no wallpaper chooser exists, the banner shown
 * only without the full version, and the back key. LoadedAppnext shadows the ad SDK so its bubble
 * loads and records being hidden.
 */
package iec.livewallpaper.template.miniapp_ver2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;


import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.OnAdLoadInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

@RunWith(RobolectricTestRunner.class)
public class MainLWPActTest {

	/** An Appnext whose ad loads, so the bubble shows; records hideBubble. */
	@Implements(Appnext.class)
	public static class LoadedAppnext {
		/**
		 * Static because Robolectric creates the shadow instances itself. reset clears it before
		 * each test.
		 */
		static boolean hidden;

		@Implementation
		protected void setAppID(String id) {
		}

		@Implementation
		protected void setAdLoadInterface(final OnAdLoadInterface l) {
			// The callback is posted, not called at once, so adLoaded arrives after
			// setAdLoadInterface returns. The test must idle the main looper to deliver it.
			new Handler(Looper.getMainLooper()).post(l::adLoaded);
		}

		@Implementation
		protected void hideBubble() {
			hidden = true;
		}
	}

	@Before
	public void reset() {
		// Static state shared between tests is cleared before each test.
		_PrefManager.close();
		MainLWPAct.Mact = null;
		LoadedAppnext.hidden = false;
	}

	/** The state a device keeps once the full version is bought. */
	static void ownFullVersion(boolean owned) {
		// Writes the "fullversion" key into the pref manager's file. commit makes it visible to
		// the next activity built.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(_PrefManager.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("fullversion", owned).commit();
	}

	static MainLWPAct home() {
		return Robolectric.buildActivity(MainLWPAct.class).setup().get();
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreensAndLinks() {
		MainLWPAct a = home();
		assertEquals(SettingsActivity.class.getName(),
				click(a, R.id.image_settingIV).getComponent().getClassName());
		Intent full = click(a, R.id.image_getfullver);
		assertEquals(SettingsActivity.class.getName(), full.getComponent().getClassName());
		// The get-full-version button opens the same settings screen, with the extra getfullver
		// set to 1.
		assertEquals(1, full.getIntExtra("getfullver", 0));
		assertEquals(DirectTapWallActivity.class.getName(),
				click(a, R.id.image_moregame).getComponent().getClassName());
		assertEquals("market://details?id=iec.mychatsticker.emoji",
				click(a, R.id.image_emoji).getDataString());
		assertEquals("market://details?id=iec.myphotosticker.iab",
				click(a, R.id.image_sticker).getDataString());
		assertEquals("market://details?id=iec.livewallpaper.redshelter.hd.google.iab",
				click(a, R.id.image_review).getDataString());
		Intent fb = click(a, R.id.image_facebook);
		assertEquals(Intent.ACTION_VIEW, fb.getAction());
		assertEquals("https://www.facebook.com/ExamplePage", fb.getDataString());
		// Every button so far leaves the home screen open; only the wallpaper button finishes it.
		assertFalse(a.isFinishing());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				click(a, R.id.image_setwallpaperIV).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void noWallpaperChooserShowsTheErrorAndStays() {
		// Like a real device: starting an intent nothing handles throws.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainLWPAct a = home();
		// With checkActivities on, starting the chooser throws. No intent is recorded, the
		// lwp_picker_err dialog shows, and the screen stays open.
		assertNull(click(a, R.id.image_setwallpaperIV));
		assertEquals(a.getString(R.string.lwp_picker_err),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void bannerInRl4OnlyInTheLiteVersion() {
		ViewGroup rl4 = (ViewGroup) home().findViewById(R.id.rl4);
		assertEquals(1, rl4.getChildCount());
		assertTrue(rl4.getChildAt(0) instanceof IECDirectTapCrossSellBanner);
		// With the full-version flag set, a freshly built home screen leaves rl4 empty.
		ownFullVersion(true);
		assertEquals(0, ((ViewGroup) home().findViewById(R.id.rl4)).getChildCount());
	}

	@Test
	@Config(shadows = LoadedAppnext.class, instrumentedPackages = "com.appnext.appnextsdk")
	public void backHidesTheShownBubbleElseOpensTheExitAd() {
		MainLWPAct a = home();
		// Idling delivers the posted adLoaded, so the bubble counts as shown. The first back only
		// hides it; the second starts LauncherActivity and finishes the home screen.
		shadowOf(Looper.getMainLooper()).idle();
		a.onBackPressed();
		assertTrue(LoadedAppnext.hidden);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertEquals(LauncherActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
