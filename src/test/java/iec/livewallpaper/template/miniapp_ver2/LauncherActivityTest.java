/*
 * Robolectric tests of the launcher screen that shows a spinner while an interstitial ad loads.
 * With the full version owned or no network, it finishes during onCreate. Otherwise it waits until
 * the request fails, until a 5-second time-out counted from onCreate, or until the back key.
 * SilentInterstitial shadows loadAd so that no answer ever arrives, which leaves only the time-out
 * or back to end the wait.
 */
package iec.livewallpaper.template.miniapp_ver2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import iec.livewallpaper.template.preference.basic._PrefManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/** An ad server that never answers the request. */
	@Implements(InterstitialAd.class)
	public static class SilentInterstitial {
		/**
		 * This does nothing and calls no listener, so the ad never reports loaded or failed.
		 */
		@Implementation
		protected void loadAd(AdRequest request) {
		}
	}

	@Before
	public void reset() {
		_PrefManager.close();
	}

	/**
	 * Only create runs, so the assertions see the state onCreate leaves.
	 */
	static LauncherActivity created() {
		return Robolectric.buildActivity(LauncherActivity.class).create().get();
	}

	@Test
	public void fullVersionOrNoNetworkFinishesAtOnce() {
		// The flag is committed before create, so the activity reads it at once. The network is
		// dropped only after the full-version flag is cleared, so each case is tested alone.
		MainLWPActTest.ownFullVersion(true);
		assertTrue(created().isFinishing());
		MainLWPActTest.ownFullVersion(false);
		IECDirectTapCrossSellBannerTest.setOnline(false);
		assertTrue(created().isFinishing());
	}

	@Test
	public void spinnerUntilTheRequestFails() {
		LauncherActivity a = created();
		assertFalse(a.isFinishing());
		ViewGroup content = a.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
		// The unshadowed ad request fails in this environment. Idling delivers that failure, which
		// ends the spinner and finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(shadows = SilentInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
	public void unansweredRequestTimesOutAfterFiveSecondsOrBackSkipsIt() {
		LauncherActivity a = created(); // the time-out counts from onCreate
		// Idling 4999 ms and then 1 ms more pins the time-out at exactly 5000 ms after onCreate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(a.isFinishing());

		// setup runs the full start-up so the activity can receive the back key.
		LauncherActivity b = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}
}
