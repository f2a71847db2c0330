/*
 * Robolectric tests of the cross-sell icon row that the home screen puts into rl4. AD_DATA mirrors
 * the banner's slot table: a slot whose entry is at most 0 holds the next own icon from cs_icons,
 * and any other slot holds an ad icon. setOnline toggles every reported network, and
 * LauncherActivityTest reuses it. Offline, the row holds only the own icons; once the network is
 * back, the banner rebuilds to the full slot count.
 */
package iec.livewallpaper.template.miniapp_ver2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.directtap.DirectTapIcon;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic._PrefManager;

@RunWith(RobolectricTestRunner.class)
public class IECDirectTapCrossSellBannerTest {

	/**
	 * One entry per banner slot. An entry of 0 or less marks a slot for an own icon, and a
	 * positive entry marks an ad slot.
	 */
	static final int[] AD_DATA = IECDirectTapCrossSellBanner.ad_data;

	@Before
	public void reset() {
		_PrefManager.close();
		MainLWPAct.Mact = null;
	}

	/**
	 * Sets every network the connectivity shadow lists to CONNECTED or DISCONNECTED. Callers run
	 * it before building an activity whose creation checks the network.
	 */
	static void setOnline(boolean online) {
		Context c = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(
					online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** The icon row of the banner that the home screen put in rl4. */
	static LinearLayout row(MainLWPAct home) {
		// Walks rl4, then its first child (the banner), then two more first children down to the
		// row. Any change to the banner's view nesting breaks this path.
		ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.rl4)).getChildAt(0);
		return (LinearLayout) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void ownIconsFillTheirSlotsBetweenAdIcons() {
		LinearLayout row = row(MainLWPActTest.home());
		assertEquals(AD_DATA.length, row.getChildCount());
		int own = 0;
		// own advances only on own slots, so the k-th own slot must show cs_icons[k], whatever ad
		// slots lie between them.
		for (int i = 0; i < AD_DATA.length; i++) {
			if (AD_DATA[i] <= 0) {
				ImageView icon = (ImageView) row.getChildAt(i);
				assertEquals(IECDirectTapCrossSellBanner.cs_icons[own++],
						shadowOf(icon.getDrawable()).getCreatedFromResId());
			} else {
				assertTrue(row.getChildAt(i) instanceof DirectTapIcon);
			}
		}
		// Every own package gets exactly one slot: the own slots counted match cs_pkgname.
		assertEquals(IECDirectTapCrossSellBanner.cs_pkgname.length, own);
	}

	@Test
	public void iconLaunchesAnInstalledAppElseOpensItsStorePage() {
		// Registers an installed package with a MAIN/LAUNCHER activity, so the banner finds
		// something to launch for that package.
		ShadowPackageManager pm = shadowOf(
				RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo frames = new PackageInfo();
		frames.packageName = "iec.framesforever.free";
		frames.applicationInfo = new ApplicationInfo();
		frames.applicationInfo.packageName = frames.packageName;
		pm.installPackage(frames);
		ComponentName main = new ComponentName(frames.packageName, "iec.framesforever.free.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);

		MainLWPAct home = MainLWPActTest.home();
		// Slots 3 and 4 are own icons under the current ad_data order. An installed package is
		// launched directly, and a missing one falls back to its store page.
		row(home).getChildAt(3).performClick(); // iec.framesforever.free
		assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());
		row(home).getChildAt(4).performClick(); // iec.mychatsticker.emoji
		assertEquals("market://details?id=iec.mychatsticker.emoji",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineIconShowsTheNetworkDialogAndBannerRebuildsOnceOnline() {
		setOnline(false);
		MainLWPAct home = MainLWPActTest.home();
		LinearLayout row = row(home);
		assertEquals(IECDirectTapCrossSellBanner.cs_pkgname.length, row.getChildCount());
		// An offline click starts nothing. Idling the main looper lets the posted network dialog
		// appear before its message is read.
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.notifyNetworkSet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		setOnline(true);
		// One second of looper time is enough for the banner to notice the network and rebuild
		// with every slot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(AD_DATA.length, row(home).getChildCount());
	}
}
