/*
 * Checks the schedule of five notifications that follow the wallpaper's first start. Each is
 * posted once after its delay since the stored start time, stays posted-once across process
 * restarts through the notification_start_default preferences, can be cancelled in advance, and
 * opens its own target. A restart is simulated by resetting MyNotification's statics. One pass of
 * the loop runs on the test thread, with mThread set to another thread so that the loop stops
 * after that pass.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.miniapp_ver2.GetMoreLWPAct;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationTest {
	static final long H = 3600 * 1000L;
	/**
	 * Delays after the first start: 1 s, 4 h, 24 h, 76 h and 168 h, paired by index with the texts
	 * in TEXT.
	 */
	static final long[] DELAY = { 1000, 4 * H, 24 * H, 76 * H, 168 * H };
	static final int[] TEXT = { R.string.noti1, R.string.noti2, R.string.noti3, R.string.noti4, R.string.noti5 };

	Application app;
	NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		stopThread();
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MyLiveWallpaper.mNotification = null;
		MyLiveWallpaper.fullVersion = false;
		MyLiveWallpaper.startTime = 0;
		MyLiveWallpaper.STOP_ANIMATION = false;
		MyLiveWallpaper.sPref = null;
		_PrefManager.close();
		restartStatics();
	}

	@After
	public void tearDown() throws Exception {
		stopThread();
	}

	/** A running notifier thread ends once it is no longer mThread; wait for it. */
	static void stopThread() throws InterruptedException {
		Thread t = MyNotification.mThread;
		// Any Thread that is not the running one will do here; the 3 s join bounds how long the
		// wait can take.
		MyNotification.mThread = new Thread();
		if (t != null)
			t.join(3000);
		MyNotification.mThread = null;
		MyNotification.threadAlive = false;
	}

	/** The statics as a new process has them. */
	static void restartStatics() {
		MyNotification.isSend = null;
		MyNotification.allSent = false;
		MyNotification.startTime = 0;
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("notification_start_default", Context.MODE_PRIVATE);
	}

	/** A new process whose first start was elapsed ms ago, then one pass of the notifier's loop. */
	List<Notification> restartAndPass(long elapsed) {
		// The start time is stored before the statics are reset, so the new MyNotification finds
		// it the way a restarted process would.
		prefs().edit().putLong("starttime", System.currentTimeMillis() - elapsed).commit();
		restartStatics();
		MyNotification n = new MyNotification(app);
		// Earlier posts are cancelled so that the returned list holds only what this pass posted.
		nm.cancelAll();
		MyNotification.mThread = new Thread(); // the loop is not on mThread, so it stops after one pass
		n.new MyRun().run();
		return shadowOf(nm).getAllNotifications();
	}

	Intent target(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void wallpaperStartPostsTheBuyNotificationWhichOpensThePurchase() throws Exception {
		long before = System.currentTimeMillis();
		// Creating the first engine stores the current time as starttime. Notification 0 is then
		// awaited for up to 5 s in 100 ms steps.
		Robolectric.setupService(MyLiveWallpaper.class).onCreateEngine();
		long start = prefs().getLong("starttime", 0);
		assertTrue(start >= before && start <= System.currentTimeMillis());

		Notification n = null;
		for (int i = 0; i < 50 && n == null; i++) {
			Thread.sleep(100);
			n = shadowOf(nm).getNotification(0);
		}
		assertNotNull("notification 0 posted about 1 s after the first start", n);
		assertEquals(app.getString(R.string.noti1), shadowOf(n).getContentText().toString());
		// send0 is the stored record that notification 0 went out.
		assertTrue(prefs().getBoolean("send0", false));

		Intent intent = target(n);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("getfullver", 0));
		n.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(SettingsActivity.class, started).setup();
		// The expected dialog text joins the two tip strings around the app name.
		String tip = app.getString(R.string.full_tip1A) + app.getString(iec.libs.utils.R.string.app_name)
				+ app.getString(R.string.full_tip2B);
		boolean shown = false;
		for (Dialog d : ShadowDialog.getShownDialogs())
			shown |= d instanceof AlertDialog && tip.equals("" + shadowOf((AlertDialog) d).getMessage());
		assertTrue("purchase dialog shown", shown);
	}

	@Test
	public void eachNotificationIsPostedOnceAfterItsDelayAcrossRestartsAndOpensItsTarget() {
		for (int k = 0; k < 5; k++) {
			// 900 ms before each delay nothing is posted, and 1 ms after it only that notification
			// is. Each earlier one is already marked as sent, so it is not posted again.
			assertEquals("before delay " + k, 0, restartAndPass(DELAY[k] - 900).size());
			List<Notification> posted = restartAndPass(DELAY[k] + 1);
			assertEquals("after delay " + k + ", only it", 1, posted.size());
			Notification n = posted.get(0);
			assertEquals(app.getString(TEXT[k]), shadowOf(n).getContentText().toString());
			Intent t = target(n);
			switch (k) {
				case 0:
				case 2:
					assertEquals(SettingsActivity.class.getName(), t.getComponent().getClassName());
					assertEquals(k == 0 ? 1 : 0, t.getIntExtra("getfullver", 0));
					break;
				case 1:
					assertEquals("market://details?id=" + app.getPackageName(), t.getDataString());
					break;
				case 3:
					assertEquals("https://play.google.com/store/apps/details?id=iec.myphotosticker.iab",
							t.getDataString());
					break;
				case 4:
					assertEquals(GetMoreLWPAct.class.getName(), t.getComponent().getClassName());
					assertTrue(t.getBooleanExtra("startgetmore", false));
			}
		}
		// 200 h is past the last delay, so nothing new is posted and allSent is set.
		assertEquals(0, restartAndPass(200 * H).size());
		assertTrue(MyNotification.allSent);
	}

	@Test
	public void cancelledNotificationIsNeverPosted() {
		new MyNotification(app);
		MyNotification.cancel(2, app); // as an unlock in the settings does
		List<Notification> posted = restartAndPass(25 * H);
		// 25 h passes the first three delays (1 s, 4 h and 24 h), but the 24 h one was cancelled,
		// so two are posted and neither carries noti3.
		assertEquals(2, posted.size());
		for (Notification n : posted)
			assertNotEquals(app.getString(R.string.noti3), shadowOf(n).getContentText().toString());
	}
}
