/*
 * Robolectric tests of the sliding 3x3 picture puzzle, run at 540x960 dp. setUp routes HTTPS to a
 * local FeedbackServer like MiniAppLWPActTest, then builds the hub and then the puzzle screen. The
 * view's own thread runs logic() alongside the test, so state changed there is awaited rather than
 * read at once. touch and tap scale logical coordinates by view.scale. cell computes a board
 * cell's point as the board is drawn, and solvable counts inversions. The tests cover playing from
 * the menu, drawing, buying or failing to unlock picture 2, shuffles, moves and best scores.
 */
package iec.livewallpaper.template.miniapp_ver2;

import static iec.livewallpaper.template.miniapp_ver2.MiniAppLWPActTest.await;
import static iec.livewallpaper.template.miniapp_ver2.MiniAppLWPActTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import feedback.server.FeedbackServer;
import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The puzzle as the hub opens it; PuzzleView's own thread runs logic() meanwhile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class PuzzleLWPActTest {
	static final int[] SOLVED = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	FeedbackServer server;
	ActivityController<PuzzleLWPAct> ctrl;
	PuzzleLWPAct act;
	PuzzleView view;

	@Before
	public void setUp() throws Exception {
		_PrefManager.close();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		server = FeedbackServer.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedbackServer.trustingSocketFactory());
		System.setProperty("https.proxyPort", "" + server.port());
		Robolectric.buildActivity(MiniAppLWPAct.class).setup();
		ctrl = Robolectric.buildActivity(PuzzleLWPAct.class).setup();
		act = ctrl.get();
		view = act.puzzleView;
	}

	@After
	public void tearDown() {
		if (!act.isDestroyed()) ctrl.pause().stop().destroy(); // detaches the view, which ends its frame thread
		server.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	void touch(int action, float x, float y) {
		// The coordinates are in the puzzle's logical units, and view.scale converts them to the
		// screen pixels the view receives.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.scale, y * view.scale, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the menu's play/unlock frame, where drawing the menu put it. */
	void tapPlayFrame() throws Exception {
		PuzzleMenu m = view.puzzleMenu;
		// Waits for the intro animation to reach 5, then draws once so the menu sets
		// timeFrameX/Y/W/H; the tap aims at the centre of that frame.
		await(() -> m.contentToSmallPuzzleAni == 5);
		view.draw(new Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)));
		tap(m.timeFrameX + m.timeFrameW / 2, m.timeFrameY + m.timeFrameH / 2);
	}

	/** Board cell i, 3 px above its lower edge, as drawOther draws the board: scaled about its centre. */
	static float[] cell(PuzzleGame g, int i) {
		float s = PuzzleLWPAct.bitmapScale, w = g.puzzle.getWidth() / 3, h = g.puzzle.getHeight() / 3;
		// The int casts repeat the drawing code's integer arithmetic so the point falls in the
		// same cell. Taking 3 px off the lower edge keeps it inside the scaled tile.
		float cy = (PuzzleLWPAct.Height - 3 * (int) h * 3 / 2) / 5 - (int) h / 5 + 1.5f * h;
		return new float[] { PuzzleLWPAct.Width / 2 + (i % 3 - 1) * w * s, cy + (i / 3 - 0.5f) * h * s - 3 };
	}

	/** 3x3 with the blank last: solvable iff the tiles show an even number of inversions. */
	static boolean solvable(int[] d) {
		// The blank is skipped. For 1,2,3,4,0,6,7,5,8, only 6>5 and 7>5 count, so there are 2
		// inversions, which is even and therefore solvable.
		int inv = 0;
		for (int i = 0; i < d.length; i++)
			for (int j = i + 1; j < d.length; j++)
				if (d[i] > d[j] && d[j] != 0) inv++;
		return inv % 2 == 0;
	}

	@Test
	public void puzzleIsPlayedFromTheMenu() throws Exception {
		// The view starts on the menu, with only the first of five pictures unlocked.
		assertEquals(view.Menu, view.Status);
		assertTrue(Arrays.equals(new boolean[] { true, false, false, false, false }, PuzzleMenu.isUnLock));
		tapPlayFrame();
		await(() -> view.Status == view.Game);
		PuzzleGame g = view.puzzleGame;
		assertEquals(0, g.id);
		assertArrayEquals(SOLVED, g.datas); // shown solved, then shuffled, then the clock starts
		await(() -> g.startMil > 0);
		assertTrue(solvable(g.datas));
		// Moving startMil 7 s back stands in for waiting, because usedTime counts whole seconds
		// since startMil.
		g.startMil = System.currentTimeMillis() - 7000;
		await(() -> g.usedTime >= 7);

		int W = PuzzleLWPAct.Width, H = PuzzleLWPAct.Height;
		// Bottom left toggles pause, and after a win starts the game again. Bottom right exits to
		// the menu.
		tap(50, H - 50); // pause
		Thread.sleep(50);
		int t = g.usedTime;
		// While paused, shifting the start 5 s further back must leave usedTime frozen at t. After
		// resuming, the shift shows: 7 + 5 = 12.
		g.startMil -= 5000;
		Thread.sleep(100);
		assertTrue(g.isPause);
		assertEquals(t, g.usedTime);
		tap(50, H - 50); // go on
		assertFalse(g.isPause);
		await(() -> g.usedTime >= 12);

		// This board is two moves from solved, with the blank in cell 4 and tile 5 in cell 7.
		g.datas = new int[] { 1, 2, 3, 4, 0, 6, 7, 5, 8 };
		g.cur = 4;
		g.usedStep = 0;
		float[] c = cell(g, 7);
		// Tapping cell 7 gives 1,2,3,4,5,6,7,0,8. Dragging tile 8 left then solves the board, so 2
		// steps are saved as Step0.
		tap(c[0], c[1]); // tile 5 below the blank moves up
		assertEquals(7, g.cur);
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]); // drag tile 8 left
		touch(MotionEvent.ACTION_MOVE, c[0] - W / 10, c[1]);
		touch(MotionEvent.ACTION_UP, c[0] - W / 10, c[1]);
		assertTrue(g.win);
		assertArrayEquals(SOLVED, g.datas);
		// The win is saved on the view's thread, so the test waits for isSave before reading the
		// preferences.
		await(() -> g.isSave);
		SharedPreferences p = _PrefManager.getPrefer(act);
		assertEquals(2, p.getInt("Step0", 0));
		assertEquals(g.usedTime, p.getInt("Time0", 0));

		tap(50, H - 50); // again
		assertFalse(g.win);
		assertFalse(g.isPause);
		// Playing again clears the win and the pause, and sets resetMil, which starts a new
		// shuffle.
		assertTrue(g.resetMil > 0);
		tap(W - 50, H - 50); // exit
		await(() -> view.Status == view.Menu);
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}

	@Test
	public void theMenuDrawsBeforeItsPlayFrameGrowsAndItsThreadEndsWithTheScreen() throws Exception {
		PuzzleMenu m = view.puzzleMenu;
		await(() -> m.contentToSmallPuzzleAni == 5);
		// drawOther must restore every canvas save it makes, so the save count returns to 1.
		m.playTimeScale = 0; // as on the menu's first frame
		Canvas c = new Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888));
		m.drawOther(c);
		assertEquals(1, c.getSaveCount()); // restored as often as saved
		// After destroy the frame thread has stopped. Were it still running,
		// contentToSmallPuzzleAni at 1 would make logic() move smallPuzzleImgAni, so that field
		// staying 0 proves the thread ended.
		ctrl.pause().stop().destroy();
		Thread.sleep(100);
		m.smallPuzzleImgAni = 0;
		m.contentToSmallPuzzleAni = 1; // logic() would slide the thumbnails in again
		Thread.sleep(100);
		assertEquals(0, m.smallPuzzleImgAni, 0);
	}

	/** Chooses the locked picture 2 and taps its unlock frame. */
	void unlockPicture2() throws Exception {
		PuzzleMenu m = view.puzzleMenu;
		await(() -> m.contentToSmallPuzzleAni == 5);
		// w is a thumbnail's width on screen. The second thumbnail's centre lies 1.5 widths
		// across, in the bottom row.
		float w = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getWidth() * m.scale);
		tap(w * 1.5f, PuzzleLWPAct.Height - w / 2 - w / 6); // thumbnail of picture 2
		// Waits until picture index 1 is selected and the content slide has settled.
		await(() -> m.puzzleImgId == 1 && m.contentGo == 0);
		tapPlayFrame();
	}

	@Test
	public void lockedPictureIsBoughtWithFreeCoins() throws Exception {
		unlockPicture2();
		idle();
		// Confirming spends free coins and leaves 3 in "coinfree".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, _PrefManager.getPrefer(act).getInt("coinfree", 8));
		// isUnLock is static, so it is reloaded from the preferences before being checked.
		PuzzleMenu.readUnLock(act);
		assertTrue(PuzzleMenu.isUnLock[1]);
		assertTrue(server.requests().get(0).contains("<Puzzle_2>0</Puzzle_2>"));
		await(() -> view.Status == view.Game && view.puzzleGame != null);
		assertEquals(1, view.puzzleGame.id);
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(() -> view.Status == view.Menu);
		assertFalse(act.isFinishing());
	}

	@Test
	public void offlineUnlockShowsTheNetworkDialogOnThePuzzle() throws Exception {
		// With no settings screen to host it, the network dialog has to come up on the puzzle
		// screen.
		SettingsActivity.act = null; // the settings screen was never opened
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		unlockPicture2();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(act.getString(R.string.notifyNetworkSet), shadowOf(d).getMessage().toString());
		assertFalse(PuzzleMenu.isUnLock[1]);
	}

	@Test
	public void everyShuffleIsMadeSolvable() {
		PuzzleGame g = new PuzzleGame(0);
		// permute passes all 9! = 362880 orders through fixRandom; each must come out solvable
		// with the blank at cur.
		permute(g, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, 0);
		for (int k = 0; k < 200; k++) {
			// In each of 200 random shuffles, the tiles must still be a permutation of 0 to 8 and
			// the order must be solvable.
			g.random();
			g.fixRandom();
			int[] sorted = g.datas.clone();
			Arrays.sort(sorted);
			assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, sorted);
			assertTrue(solvable(g.datas));
		}
	}

	static void permute(PuzzleGame g, int[] a, int k) {
		if (k == a.length) {
			g.datas = a.clone();
			g.fixRandom();
			// The failure message shows the starting order that fixRandom could not make solvable.
			if (!solvable(g.datas) || g.datas[g.cur] != 0) fail(Arrays.toString(a));
			return;
		}
		for (int i = k; i < a.length; i++) {
			// Swapping, recursing and swapping back restores a for the next i.
			int t = a[k]; a[k] = a[i]; a[i] = t;
			permute(g, a, k + 1);
			t = a[k]; a[k] = a[i]; a[i] = t;
		}
	}

	static void drag(PuzzleGame g, int dx, int dy) {
		// These call the game directly, so the coordinates are not scaled. A 60-unit drag is taken
		// as a move.
		g.pointerPressed(270, 300);
		g.pointerDragged(270 + dx, 300 + dy);
		g.pointerReleased(270 + dx, 300 + dy);
	}

	static void tapCell(PuzzleGame g, int i) {
		float[] c = cell(g, i);
		g.pointerPressed((int) c[0], (int) c[1]);
		g.pointerReleased((int) c[0], (int) c[1]);
	}

	@Test
	public void tilesSlideByDragOrTapNextToTheBlankAndCountSteps() {
		PuzzleGame g = new PuzzleGame(0);
		// A new game is still shuffling and ignores moves; setting resetMil to 0 lets them
		// through.
		g.go(g.right); // still shuffling: ignored
		assertArrayEquals(SOLVED, g.datas);
		g.resetMil = 0;
		// Trace: tapping cell 1 is step 1, and go(up) adds nothing. Dragging up, right and left
		// moves the blank from 1 to 4, 3 and 4, making steps 2 to 4. Taps on cells 5 and 8 solve
		// the board at 6 steps.
		g.datas = new int[] { 1, 2, 3, 4, 0, 5, 7, 8, 6 };
		g.cur = 4;
		tapCell(g, 0); // not next to the blank
		tapCell(g, 1); // above it: the blank moves up
		assertEquals(1, g.cur);
		g.go(g.up); // off the board
		assertEquals(1, g.cur);
		assertEquals(1, g.usedStep);
		drag(g, 0, -60); // finger up: the blank moves down
		assertEquals(4, g.cur);
		drag(g, 60, 0); // finger right: the blank moves left
		assertEquals(3, g.cur);
		drag(g, -60, 0);
		assertEquals(4, g.cur);
		tapCell(g, 5);
		tapCell(g, 8);
		assertTrue(g.win);
		assertArrayEquals(SOLVED, g.datas);
		assertEquals(6, g.usedStep);
		g.go(g.left); // no moves after a win
		assertArrayEquals(SOLVED, g.datas);
	}

	@Test
	public void aWinKeepsTheBestTimeAndTheBestSteps() {
		PuzzleGame g = new PuzzleGame(0);
		g.resetMil = 0;
		// Time and steps keep separate bests. 30/4 is stored; 40/2 keeps time 30 and takes steps
		// 2; 20/9 takes time 20 and keeps steps 2.
		int[][] wins = { { 30, 4 }, { 40, 2 }, { 20, 9 } }, kept = { { 30, 4 }, { 30, 2 }, { 20, 2 } };
		for (int i = 0; i < wins.length; i++) {
			g.win = true;
			g.isSave = false;
			g.usedTime = wins[i][0];
			g.usedStep = wins[i][1];
			// Each round clears isSave and sets win so that logic() saves again; the menu's
			// usedTime[0] follows the stored time.
			g.logic();
			SharedPreferences p = _PrefManager.getPrefer(act);
			assertEquals(kept[i][0], p.getInt("Time0", 0));
			assertEquals(kept[i][1], p.getInt("Step0", 0));
			assertEquals(kept[i][0], view.puzzleMenu.usedTime[0]);
		}
	}
}
