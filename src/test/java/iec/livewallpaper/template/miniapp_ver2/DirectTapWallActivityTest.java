/*
 * A Robolectric test of the more-games wall opened from the home screen. The intent the home
 * button starts is handed to buildActivity, so the wall gets the same extras. Each of the four
 * icons starts a store page, and a click on the title finishes the wall.
 */
package iec.livewallpaper.template.miniapp_ver2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic._PrefManager;

@RunWith(RobolectricTestRunner.class)
public class DirectTapWallActivityTest {

	@Before
	public void reset() {
		// Static state left by an earlier test (the pref manager and the static home-activity
		// reference) is cleared so it does not leak into this one.
		_PrefManager.close();
		MainLWPAct.Mact = null;
	}

	@Test
	public void iconsOpenStoreLinksAndTitleCloses() {
		MainLWPAct home = MainLWPActTest.home();
		DirectTapWallActivity wall = Robolectric.buildActivity(DirectTapWallActivity.class,
				MainLWPActTest.click(home, R.id.image_moregame)).setup().get();
		int[] icons = { R.id.mg_1, R.id.mg_2, R.id.mg_3, R.id.mg_4 };
		String[] games = { "gameone", "gametwo", "gamethree", "gamefour" };
		for (int i = 0; i < icons.length; i++) {
			wall.findViewById(icons[i]).performClick();
			// The started intent is read from the home activity, not from the wall, so the icons
			// launch their pages through the home activity.
			assertEquals("market://details?id=com.example." + games[i],
					shadowOf(home).getNextStartedActivity().getDataString());
		}
		assertFalse(wall.isFinishing());
		wall.findViewById(R.id.more_game_title_text).performClick();
		assertTrue(wall.isFinishing());
	}
}
