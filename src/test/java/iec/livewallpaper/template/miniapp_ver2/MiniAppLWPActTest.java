/*
 * Robolectric tests of the miniapp hub, its more-apps screen and its feedback form. setUp fixes
 * the device id, starts a local FeedbackServer on a free port, and routes HTTPS through it as a
 * proxy with a socket factory that accepts its certificate, so every post the app makes lands in
 * server.requests(). The tests cover the hub's shortcut and buttons, the network dialog when
 * offline, store links, form checks before the post, and a server that never answers.
 */
package iec.livewallpaper.template.miniapp_ver2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import feedback.server.FeedbackServer;
import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiniAppLWPActTest {
	/**
	 * The broadcast action counted by shortcuts() and checked on addShortcut's broadcast.
	 */
	static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	FeedbackServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		_PrefManager.close();
		app = RuntimeEnvironment.getApplication();
		// The device id is set before any activity runs, since the app reads it when it builds its
		// posts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Port 0 lets the system pick a free port, which is read back with server.port().
		server = FeedbackServer.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		// The proxy host, the default socket factory and the proxy port are all set before any
		// activity opens a connection. The factory applies to each HttpsURLConnection created
		// afterwards.
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedbackServer.trustingSocketFactory());
		System.setProperty("https.proxyPort", "" + server.port());
	}

	@After
	public void tearDown() {
		// server may be null, because unreachableServerShowsNetworkError stops it and nulls it
		// itself.
		if (server != null) server.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	/** Message of the latest dialog, after the posted work has run. */
	String dialog() {
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Idles first so dialogs posted from background work exist. Returns null when there is no
		// dialog or it has been dismissed.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	int shortcuts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (SHORTCUT.equals(i.getAction())) n++;
		return n;
	}

	String opens(MiniAppLWPAct hub, int id) {
		hub.findViewById(id).performClick();
		Intent i = shadowOf(hub).getNextStartedActivity();
		// Returns the class name for an explicit intent, the action for an implicit one such as
		// the wallpaper chooser, or null when the click started nothing.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms and idles the main looper on each pass, so results that worker threads
		// post to it run. It fails after 5000 ms.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	@Test
	public void hubAddsShortcutOnceAndOpensItsScreens() throws Exception {
		MiniAppLWPAct hub = Robolectric.buildActivity(MiniAppLWPAct.class).setup().get();
		// A second hub start still yields a single shortcut broadcast.
		Robolectric.buildActivity(MiniAppLWPAct.class).setup();
		assertEquals(1, shortcuts());
		assertEquals(SettingsActivity.class.getName(), opens(hub, R.id.SettingButton));
		assertEquals(FeedbackLWPAct.class.getName(), opens(hub, R.id.FeedbackLayout));
		assertEquals(GetMoreLWPAct.class.getName(), opens(hub, R.id.ProductLayout));
		// the puzzle opens and its status message reaches the server
		hub.findViewById(R.id.PuzzleLayout).performClick();
		// Waits up to 5 s on each LoadingThread, so the puzzle's status post has reached the
		// server before the requests are counted.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof LoadingThread) t.join(5000);
		assertEquals(1, server.requests().size());
		// The puzzle screen start is posted by the loading thread and appears only after this
		// idle.
		idle();
		assertEquals(PuzzleLWPAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.requests().get(0).contains("<UserName>Studio</UserName>"));
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", opens(hub, R.id.SelectButton));
		assertTrue(hub.isFinishing());
	}

	@Test
	@Config(qualifiers = "tvdpi")
	public void hubOfflineShowsNetworkDialogForGetMoreAndPuzzle() throws Exception {
		MiniAppLWPAct hub = Robolectric.buildActivity(MiniAppLWPAct.class).setup().get();
		offline();
		String tip = app.getString(R.string.notifyNetworkSet);
		for (int id : new int[] { R.id.ProductLayout, R.id.PuzzleLayout }) {
			// Clears earlier dialogs so dialog() reports only the one this click raised.
			ShadowAlertDialog.reset();
			assertNull(opens(hub, id));
			assertEquals(tip, dialog());
		}
		// A short pause gives any stray post time to arrive before the test checks that none did.
		Thread.sleep(100);
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void getMoreOpensStoreLinks() {
		GetMoreLWPAct act = Robolectric.setupActivity(GetMoreLWPAct.class);
		List<View> items = new ArrayList<View>();
		// The items are the LinearLayout children of each row in layout01.
		for (LinearLayout row : act.layout01)
			for (int i = 0; i < row.getChildCount(); i++)
				if (row.getChildAt(i) instanceof LinearLayout) items.add(row.getChildAt(i));
		String[] ids = { "iec.mychatsticker2.line", "iec.mychatsticker2.whatsapp", "iec.mychatsticker2.wechat",
				"iec.mychatsticker2.facebook", "iec.myphotosticker.iab", "iec.livewallpaper.littletown.google.iab" };
		// There is one item more than there are ids. That last item is hidden, and neither its
		// icon nor its button starts anything.
		assertEquals(ids.length + 1, items.size());
		for (int i = 0; i <= ids.length; i++)
			for (int child : new int[] { 0, 3 }) { // the icon and the download button
				((LinearLayout) items.get(i)).getChildAt(child).performClick();
				Intent opened = shadowOf(act).getNextStartedActivity();
				if (i < ids.length)
					assertEquals("market://details?id=" + ids[i], opened.getDataString());
				else
					assertNull(opened);
			}
		assertEquals(View.GONE, items.get(ids.length).getVisibility());
		// The last row of iconLayout holds the link to the full app list.
		LinearLayout moreRow = (LinearLayout) act.iconLayout.getChildAt(act.iconLayout.getChildCount() - 1);
		moreRow.getChildAt(0).performClick();
		assertEquals("http://apps.example", shadowOf(act).getNextStartedActivity().getDataString());

		// addShortcut returns true and broadcasts a shortcut whose EXTRA_SHORTCUT_INTENT targets
		// GetMoreLWPAct itself.
		assertTrue(act.addShortcut());
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(SHORTCUT, sent.getAction());
		Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GetMoreLWPAct.class.getName(), target.getComponent().getClassName());

		// Offline, a download button starts nothing and shows the network dialog instead.
		offline();
		((LinearLayout) items.get(0)).getChildAt(3).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(app.getString(R.string.notifyNetworkSet), dialog());
	}

	FeedbackLWPAct feedback() {
		// A hub is set up first; the last test reaches it later through MiniAppLWPAct.miniappAct.
		Robolectric.buildActivity(MiniAppLWPAct.class).setup();
		return Robolectric.setupActivity(FeedbackLWPAct.class);
	}

	@Test
	public void feedbackChecksTheFormThenPostsIt() throws Exception {
		// The account name becomes the Email field, form-encoded so that @ is sent as %40.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
		FeedbackLWPAct f = feedback();
		// An empty form shows feedbackstring4, a name alone shows feedbackstring5, and no post is
		// made until the content is filled in too.
		f.ok.performClick();
		assertEquals(app.getString(R.string.feedbackstring4), dialog());
		f.name.setText("Ann");
		f.ok.performClick();
		assertEquals(app.getString(R.string.feedbackstring5), dialog());
		assertTrue(server.requests().isEmpty());
		f.content.setText("Nice rain");
		f.ok.performClick();
		// The post runs off the main thread, so the test waits for the success dialog
		// feedbackstring7.
		await(() -> app.getString(R.string.feedbackstring7).equals(dialog()));
		assertEquals(1, server.requests().size());
		String xml = server.requests().get(0);
		// Values are form-encoded, so a space becomes +. With only the first picture unlocked,
		// Puzzle_1 is 0 and Puzzle_2 is 1; after picture 2 is bought, PuzzleLWPActTest sees
		// Puzzle_2 as 0.
		for (String part : new String[] { "<Project-Request>", "<Puzzle_1>0</Puzzle_1><Puzzle_2>1</Puzzle_2>",
				"<UserName>Ann</UserName>", "<FeedBack>Nice+rain</FeedBack>", "<Email>ann%40example.com</Email>" })
			assertTrue(xml, xml.contains(part));
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		server.stop();
		server = null;
		// A loopback socket with a backlog of 1 accepts the proxy connection but never replies, so
		// the post hangs until the socket is closed.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); // takes the post, never answers
		System.setProperty("https.proxyPort", "" + silent.getLocalPort());
		FeedbackLWPAct f = feedback();
		f.name.setText("Ann");
		f.content.setText("Hello");
		long t = System.currentTimeMillis();
		f.ok.performClick();
		assertTrue(System.currentTimeMillis() - t < 1000); // the screen does not wait for the server
		// Closing the socket breaks the hung connection. The app reports this with a "Network
		// error" toast and no dialog.
		silent.close();
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Network error", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		// the hub's puzzle status message, sent from its loading thread
		MiniAppLWPAct.miniappAct.findViewById(R.id.PuzzleLayout).performClick();
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Network error", ShadowToast.getTextOfLatestToast());
	}
}
