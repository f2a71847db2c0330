/*
 * Runs the wallpaper service under Robolectric one frame at a time and checks the scene through
 * what is drawn. Rec records each drawBitmap together with the rotation and scale in effect and
 * the resource the bitmap came from, and Holder hands out a fresh Rec per frame. frame() advances
 * the app clock by 100 ms after each repaint. reset() clears the static state the app keeps across
 * services, and start() must run before any frame. The tests cover trial expiry, touch effects,
 * spawn timing, asset sets per screen width, the note cap, engine threads and the sensor listener.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.*;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;
import iec.livewallpaper.template.service.MainService;
import iec.livewallpaper.template.views.LiveWallpaperView;
import iec.livewallpaper.template.views.objects.*;
import iec.livewallpaper.template.views.outsidesystem.Gravity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The wallpaper as the engine runs it: each frame is logic() then repaint on a holder whose
 * canvas records what is drawn (Robolectric's default LEGACY graphics records, it does not render
 * pixels, so drawing is checked through this canvas).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
// instrumented so the app's System.currentTimeMillis follows Robolectric's clock
@Config(instrumentedPackages = "iec.livewallpaper.template")
public class LiveWallpaperTest {
	/**
	 * One hour in milliseconds, used to place trial start times.
	 */
	static final long H = 3600_000L;

	/** One drawBitmap call: resource name of the bitmap, alpha, and rotation/scale in effect. */
	static class D {
		/**
		 * bmp is kept so it can be compared with the wallpaper's own bitmap cells. src is null for
		 * the x/y overload, and x, y are the top-left of the destination.
		 */
		String name; Bitmap bmp; int alpha; float rot, scale; Rect src; float x, y;
	}

	/**
	 * A canvas that tracks save/restore, rotate and scale in its own fields, so each recorded draw
	 * knows the transform in effect. Its drawBitmap overrides only record the call and do not pass
	 * it on to the canvas.
	 */
	static class Rec extends Canvas {
		final List<D> draws = new ArrayList<>();
		/**
		 * Each save pushes the current rotation and scale, and restore pops them, matching the
		 * canvas's own save stack.
		 */
		final Deque<float[]> stack = new ArrayDeque<>();
		float rot, scale = 1;
		Rec(Bitmap b) { super(b); }
		@Override public int save() { stack.push(new float[] {rot, scale}); return super.save(); }
		@Override public void restore() {
			// An unbalanced restore keeps the tracked values instead of failing on an empty stack,
			// but it still reaches super.restore.
			if (!stack.isEmpty()) { float[] s = stack.pop(); rot = s[0]; scale = s[1]; }
			super.restore();
		}
		@Override public void rotate(float d) { rot += d; super.rotate(d); }
		/**
		 * Only the x factor is tracked, so a horizontal mirror shows up as a negative scale.
		 */
		@Override public void scale(float sx, float sy) { scale *= sx; super.scale(sx, sy); }
		@Override public void drawBitmap(Bitmap b, float x, float y, Paint p) { add(b, p, null, x, y); }
		@Override public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) { add(b, p, src, dst.left, dst.top); }
		void add(Bitmap b, Paint p, Rect src, float x, float y) {
			D d = new D();
			// A null paint is recorded as fully opaque, 255.
			d.bmp = b; d.alpha = p == null ? 255 : p.getAlpha(); d.rot = rot; d.scale = scale;
			d.src = src; d.x = x; d.y = y;
			ShadowBitmap s = shadowOf(b);
			while (s.getCreatedFromBitmap() != null) s = shadowOf(s.getCreatedFromBitmap());
			d.name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(s.getCreatedFromResId());
			draws.add(d);
		}
		List<String> names() { List<String> l = new ArrayList<>(); for (D d : draws) l.add(d.name); return l; }
		List<D> of(String name) { List<D> l = new ArrayList<>(); for (D d : draws) if (d.name.equals(name)) l.add(d); return l; }
	}

	/** The device surface: a bitmap-backed canvas per frame. */
	static class Holder implements SurfaceHolder {
		final int w, h; Rec last;
		Holder(int w, int h) { this.w = w; this.h = h; }
		/**
		 * Each lock returns a new blank Rec and keeps it in last, so one frame's draws never mix
		 * with the previous frame's.
		 */
		public Canvas lockCanvas() { return last = new Rec(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		/**
		 * Nothing is posted; the test reads the frame's content from last instead.
		 */
		public void unlockCanvasAndPost(Canvas c) {}
		public void addCallback(Callback c) {}
		public void removeCallback(Callback c) {}
		public boolean isCreating() { return false; }
		public void setType(int t) {}
		public void setFixedSize(int w, int h) {}
		public void setSizeFromLayout() {}
		public void setFormat(int f) {}
		public void setKeepScreenOn(boolean b) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, w, h); }
		/**
		 * No real surface exists; the code under test only needs the canvas.
		 */
		public Surface getSurface() { return null; }
	}

	Application app;
	SharedPreferences prefs;
	MyLiveWallpaper wp;
	MainService.MyEngine engine;
	Holder holder;

	@Before
	public void reset() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(_PrefManager.SHARED_PREFS_NAME, 0);
		_PrefManager.close();
		MyLiveWallpaper.fullVersion = MyLiveWallpaper.STOP_ANIMATION = false;
		MyLiveWallpaper.inter_24_hour_expire = MyLiveWallpaper.unlock1ofSettings = false;
		MyLiveWallpaper.startTime = 0;
		MyLiveWallpaper.sPref = null;
		SettingsActivity.isGrvtCbPref = null;
		MyGraphic.treeAni = new FlowerAnimation[2];
		MyGraphic.frameAni = new FlowerAnimation[4];
		MyGraphic.lastsnow = -1;
		MyGraphic.fallingEnable = MyGraphic.fallingFlowerEnable = false;
		// These three MusicNote fields are private statics, so reflection resets them: musicHead
		// and lastOne to null, and musicC to 0.
		for (String f : new String[] {"musicHead", "lastOne", "musicC"}) {
			Field m = MusicNote.class.getDeclaredField(f);
			m.setAccessible(true);
			m.set(null, f.equals("musicC") ? (Object) 0 : null);
		}
		// The decoded background is private. Clearing it makes the next frame take the loading
		// path, as frameWithoutBackgroundLoadsItFirst relies on.
		Field bg = MyGraphic.class.getDeclaredField("bg_bit");
		bg.setAccessible(true);
		bg.set(null, null);
		FallingObj.list.clear();
		// There is no sideways pull and a downward pull of 0.5. The edge-star motion checks below
		// depend on this downward gravity.
		Gravity.defGrvtX = 0;
		Gravity.defGrvtY = 0.5f;
	}

	void start(int w, int h) {
		// The Holder size stands for the screen, because LiveWallpaperView reads width and height
		// from the locked canvas at every paint.
		wp = Robolectric.setupService(MyLiveWallpaper.class);
		engine = (MainService.MyEngine) wp.onCreateEngine();
		holder = new Holder(w, h);
	}

	Rec frame() {
		// This runs in the same order as the engine: logic, then repaint. The 100 ms clock step
		// afterwards makes each frame worth 100 ms of app time, which the spawn and fade checks
		// count in.
		wp.logic();
		MyLiveWallpaper.mg.repaint(holder);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		return holder.last;
	}

	Rec frames(int n) {
		// A 1x1 Rec used only as a container for the draws of n frames, so that of() and names()
		// work across all of them.
		Rec all = new Rec(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) all.draws.addAll(frame().draws);
		return all;
	}

	void touch(int action, float x, float y) {
		// Touches go through the engine, the way the system delivers them, rather than straight to
		// the view.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void on(String... keys) {
		SharedPreferences.Editor e = prefs.edit();
		// Each key is set to true and committed synchronously, before the service reads it.
		for (String k : keys) e.putBoolean(k, true);
		e.commit();
	}

	/**
	 * Returns true if any draw in ds matches the requested state: rotated true asks for a non-zero
	 * rotation, rotated false for none.
	 */
	static boolean any(List<D> ds, boolean rotated) {
		for (D d : ds) if ((d.rot != 0) == rotated) return true;
		return false;
	}

	/**
	 * Only FallingPetalWithSpeed entries count as stars here; other kinds, such as music notes,
	 * share FallingObj.list.
	 */
	static List<FallingPetalWithSpeed> stars() {
		List<FallingPetalWithSpeed> l = new ArrayList<>();
		for (FallingObj o : FallingObj.list) if (o instanceof FallingPetalWithSpeed) l.add((FallingPetalWithSpeed) o);
		return l;
	}

	// First frame loads, later frames draw the scene; falling stars, snow, wind, blinking.
	@Test
	public void sceneWithFallingSnowWindAndBlink() {
		on("falling_on_off", "animation_on_off", "animation_choose0", "animation_choose1",
				"animation_choose2", "animation_choose4");
		start(480, 854);
		// The first frame loads settings and bitmaps and draws nothing.
		assertTrue(frame().draws.isEmpty());
		// Draws run from back to front. There are two tree and four frame draws, matching the
		// sizes of the treeAni and frameAni arrays set in reset().
		assertEquals(Arrays.asList("back", "leaf", "hair", "body", "head", "head_flower", "eyes",
				"umbrella", "tree", "tree", "heart", "cloud", "grass", "star",
				"frame", "frame", "frame", "frame"), frame().names());

		Rec all = frames(100); // 10 s: at least one gust (3-5 s after start)
		assertFalse(all.of("stars").isEmpty());
		assertFalse(all.of("yuki").isEmpty());
		assertTrue("trees wave", any(all.of("tree"), true));
		assertTrue("frames wave", any(all.of("frame"), true));
		assertTrue("head flower turns", any(all.of("head_flower"), true));
		boolean hairWaves = false, blinks = false;
		// Hair waving shows as a source rectangle moved right to a later sheet cell, and blinking
		// as one moved down; the first cell starts at 0.
		for (D d : all.of("hair")) hairWaves |= d.src.left > 0;
		for (D d : all.of("eyes")) blinks |= d.src.top > 0;
		assertTrue(hairWaves);
		assertTrue(blinks);
	}

	// Press and drag sparkle; a touched star fades out and goes; a tap on the girl shakes her head.
	@Test
	public void touchSparklesFadesStarAndShakesHead() {
		on("falling_on_off", "animation_on_off", "animation_choose3");
		// With amount 9 and speed 0 the spawn formula gives 13800/16.4/1.2 ≈ 701 ms, so a batch
		// comes about every 7 frames and 40 frames leave stars to tap.
		prefs.edit().putInt("falling_obj_num", 9).putInt("falling_obj_speed", 0).commit();
		start(480, 854);
		frames(40);
		touch(MotionEvent.ACTION_DOWN, 400, 100);
		touch(MotionEvent.ACTION_MOVE, 420, 100);
		touch(MotionEvent.ACTION_UP, 420, 100);
		// With falling on, the drag adds sparkles on top of the press's, whereas a press alone
		// gives five (see dragOrOptionOffDoNotShakeAndDragSparklesOnlyWithFalling).
		assertEquals(7, frame().of("starlight").size());

		FallingPetalWithSpeed star = null;
		// Keeps the last star that is inside the screen horizontally and below its top edge, so
		// the tap lands on a visible star.
		for (FallingPetalWithSpeed s : stars()) if (s.getX() > 0 && s.getX() < 480 && s.getY() > 0) star = s;
		assertNotNull(star);
		tap(star.getX(), star.getY());
		frame();
		// Counting the first frame's 100 ms step, the next frame is drawn 450 ms after the tap,
		// which is mid-fade: its alpha lies between fully shown and gone.
		ShadowSystemClock.advanceBy(Duration.ofMillis(350));
		boolean half = false;
		for (D d : frame().of("stars")) half |= d.alpha > 60 && d.alpha < 200;
		assertTrue("the touched star is drawn half faded", half);
		assertTrue(FallingObj.list.contains(star));
		// This brings the last frame to 1050 ms after the tap, past the fade end, so that frame
		// removes the star while other stars remain.
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		frame();
		assertFalse("gone after fadeEnd", FallingObj.list.contains(star));
		assertFalse(stars().isEmpty());

		Girl girl = MyLiveWallpaper.mg.girl;
		// There is no head rotation before the tap, so any rotation seen afterwards comes from the
		// tap.
		assertFalse(any(frames(3).of("head"), true));
		// The tap hits the girl's vertical middle, at x 240, the centre of the 480-wide screen.
		tap(240, girl.getBottom() - girl.getHeight() / 2);
		assertTrue("head shakes", any(frames(5).of("head"), true));
	}

	// An expired trial stops falling, shows the mail box; its tap opens settings and the purchase.
	@Test
	public void expiredTrialShowsMailBoxThatOpensPurchase() {
		// A start 25 h back is past the 24 h trial. The first frame's check therefore stops the
		// animation and turns falling off, in the stored preferences as well.
		prefs.edit().putLong("starttime", ShadowSystem.currentTimeMillis() - 25 * H)
				.putBoolean("falling_on_off", true).commit();
		start(480, 854);
		frame();
		assertTrue(MyLiveWallpaper.STOP_ANIMATION);
		assertFalse(MyGraphic.fallingEnable);
		assertFalse(prefs.getBoolean("falling_on_off", true));
		frame();
		// The mail box is checked on the third frame, after the loading frame and one more.
		assertEquals(1, frame().of("post").size());

		MailBox box = MyLiveWallpaper.mg.mailBox;
		// The tap goes a third of the way into the box from its top-left corner, well inside its
		// bounds.
		tap(box.x + box.w / 3, box.y + box.h / 3);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), i.getComponent().getClassName());
		// Starting the settings with the captured intent is what shows the purchase dialog, which
		// is then found by its message prefix.
		Robolectric.buildActivity(SettingsActivity.class, i).setup();
		String tip = app.getString(R.string.full_tip1A);
		boolean buy = false;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			buy |= d.isShowing() && d instanceof android.app.AlertDialog
					&& String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).startsWith(tip);
		assertTrue("full-version purchase offered", buy);
	}

	/** Runs checkStopAni with a start time `age` ms back and the given bought keys. */
	boolean trial(long age, String... bought) {
		reset0();
		// clear() drops keys left by the previous trial, such as bought items, before the new
		// start time is stored.
		prefs.edit().clear().putBoolean("falling_on_off", true)
				.putLong("starttime", ShadowSystem.currentTimeMillis() - age).commit();
		on(bought);
		return MyLiveWallpaper.checkStopAni(app);
	}

	/**
	 * Resets only the trial and purchase statics and the preferences cache, unlike reset(), so the
	 * started service and its graphics stay in place between trials.
	 */
	void reset0() {
		_PrefManager.close();
		MyLiveWallpaper.fullVersion = MyLiveWallpaper.unlock1ofSettings = false;
		MyLiveWallpaper.inter_24_hour_expire = false;
		MyLiveWallpaper.startTime = 0;
		MyLiveWallpaper.sPref = null;
	}

	@Test
	public void trialBranches() {
		start(480, 854);
		assertFalse(trial(23 * H));
		assertTrue(MyGraphic.fallingEnable);
		// An age of -H puts the start an hour in the future, as when the clock is set back; this
		// also ends the trial.
		assertTrue(trial(-H)); // clock set back before the start
		assertTrue(trial(25 * H));
		assertFalse(MyGraphic.fallingEnable);
		// any item bought keeps the animation; only item 0 keeps falling on
		assertFalse(trial(25 * H, "metaps_tapjoy_buy_3"));
		assertFalse(MyGraphic.fallingEnable);
		assertFalse(trial(25 * H, "metaps_tapjoy_buy_0"));
		assertTrue(MyGraphic.fallingEnable);
		assertFalse(trial(25 * H, "fullversion"));
		assertTrue(MyGraphic.fallingEnable);
		// no stored start: now becomes the start and is saved
		reset0();
		prefs.edit().clear().commit();
		assertFalse(MyLiveWallpaper.checkStopAni(app));
		assertEquals(ShadowSystem.currentTimeMillis(), prefs.getLong("starttime", 0));
	}

	@Test
	public void widthPicksAssetSetAndScale() throws Exception {
		int[] widths = {480, 540, 1080};
		for (int w : widths) {
			reset();
			// The height keeps a 16:9 portrait shape; for example, a width of 540 gives a height
			// of 960.
			start(w, w * 16 / 9);
			frame();
			Rec c = frame();
			// Widths above 480 use the a_540_ drawables scaled from 540, so 1080 draws at 2.0 and
			// 540 at 1.0. A width of 480 uses the base set at 1.0.
			boolean big = w > 480;
			// There are eighteen draws, the same scene as the name list in
			// sceneWithFallingSnowWindAndBlink.
			assertEquals(18, c.draws.size());
			for (D d : c.draws) assertEquals(w + " " + d.name, big, d.name.startsWith("a_540_"));
			assertEquals(w / (big ? 540f : 480f), c.draws.get(0).scale, 0.001f);
		}
	}

	/** Frames until the first batch of stars appears. */
	int firstBatch(int amount, int speed) throws Exception {
		reset();
		prefs.edit().clear().putBoolean("falling_on_off", true)
				.putInt("falling_obj_num", amount).putInt("falling_obj_speed", speed).commit();
		start(480, 854);
		int n = 0;
		// The loop is capped at 100 frames, so a batch that never comes gives 100 instead of
		// running forever; the loading frame is counted too.
		while (FallingObj.list.isEmpty() && n < 100) { frame(); n++; }
		return n;
	}

	@Test
	public void spawnRateFollowsAmountAndSpeed() throws Exception {
		// size 3 (default): 10000*(20.7/15)/(amount*1.6+2)/((speed+1)/5+1) per batch, 100 per
		// frame counted from frame 2 (settings load in frame 1's paint)
		assertEquals(5, firstBatch(9, 9));   // 280: frame 5
		assertEquals(60, firstBatch(0, 0));  // 5750: frame 60
	}

	@Test
	public void starsComeFromEdgesInChosenColourAndSizeMoveAndLeave() throws Exception {
		SharedPreferences.Editor e = prefs.edit().putBoolean("falling_on_off", true)
				.putInt("falling_obj_num", 9).putInt("falling_obj_speed", 9).putInt("falling_obj_size", 15);
		// Only colour 3 is chosen, and the draw check below accepts only star cells 6 and 7, that
		// is 2*3 and 2*3+1.
		for (int i = 0; i < 8; i++) e.putBoolean("falling_flower_choose" + i, i == 3);
		e.commit();
		start(480, 854);
		frames(5); // first batch, as in spawnRateFollowsAmountAndSpeed
		// one star per edge; the one below the bottom is already gone under downward gravity
		List<FallingPetalWithSpeed> s = stars();
		assertEquals(3, s.size());
		FallingPetalWithSpeed left = null, right = null, top = null;
		for (FallingPetalWithSpeed p : s) {
			if (p.getX() == -24) left = p;
			else if (p.getX() == 480 + 24) right = p;
			else if (p.getY() < 0 && p.getX() >= 0 && p.getX() <= 480) top = p;
		}
		assertNotNull(left);
		assertNotNull(right);
		assertNotNull(top);
		Field size = FallingObj.class.getDeclaredField("scaleSize");
		size.setAccessible(true);
		// A size setting of 15 must give a scaleSize of exactly 1.5.
		assertEquals(1.5f, size.getFloat(top), 0f);
		Bitmap[] cells = MyLiveWallpaper.mg.stars;
		for (D d : frame().of("stars")) assertTrue(d.bmp == cells[6] || d.bmp == cells[7]);

		float y = left.getY();
		frame();
		float dy = left.getY() - y; // speed 9: 10 * (0.3 + 0.7) + 1..2 per frame
		assertTrue(dy + "", dy >= 11 && dy <= 12);
		// Frames run until the star leaves the list, at most 100, keeping its y from the last
		// frame before removal.
		for (int n = 0; n < 100 && FallingObj.list.contains(left); n++) {
			y = left.getY();
			frame();
		}
		assertFalse(FallingObj.list.contains(left));
		assertTrue(y <= 854 + 18 && left.getY() > 854 + 18); // area bottom + half its 36 px
	}

	@Test
	public void dragOrOptionOffDoNotShakeAndDragSparklesOnlyWithFalling() {
		on("animation_on_off");
		start(480, 854);
		frames(2);
		Girl girl = MyLiveWallpaper.mg.girl;
		float gy = girl.getBottom() - girl.getHeight() / 2;
		// With animation_choose3 still off, a tap on the girl sparkles but does not shake her
		// head.
		tap(240, gy);
		assertEquals(5, frame().of("starlight").size());
		assertFalse(any(frames(5).of("head"), true));
		on("animation_choose3");
		// With the option on, a press followed by a 100 px drag down over the girl is not a tap,
		// so there is no shake; and with falling off, the drag adds no sparkles.
		touch(MotionEvent.ACTION_DOWN, 240, gy);
		touch(MotionEvent.ACTION_MOVE, 240, gy + 100);
		touch(MotionEvent.ACTION_UP, 240, gy);
		Rec f = frames(5);
		assertFalse(any(f.of("head"), true));
		assertEquals(10, frame().of("starlight").size()); // +5 for the press, none for the drag
	}

	// A frame whose background is not decoded yet loads it first instead of failing.
	@Test
	public void frameWithoutBackgroundLoadsItFirst() throws Exception {
		start(480, 854);
		frames(2);
		Field bg = MyGraphic.class.getDeclaredField("bg_bit");
		bg.setAccessible(true);
		bg.set(null, null);
		assertEquals("back", frame().draws.get(0).name);
	}

	// A scaled animated petal is drawn at frame size under the canvas scale, so scaled once; a
	// mirrored flower at rest is mirrored (the legacy canvas keeps the last pivot scale).
	@Test
	public void petalScaledOnceAndFlowerMirroredAtRest() throws Exception {
		Bitmap b = BitmapFactory.decodeResource(app.getResources(), R.drawable.star);
		Rec c = new Rec(Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888));
		// The petal is placed at (100, 100) with scale 0.5. The recorded x is 100 minus half the
		// bitmap's full width, because the 0.5 is applied by the canvas scale, not to the bitmap.
		new AniPetal(100, 100, b, false, 0.5f).draw(c);
		assertEquals(100 - b.getWidth() / 2f, c.draws.get(0).x, 0.001f);
		Canvas m = new Canvas(Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888));
		FlowerAnimation f = new FlowerAnimation(0, 200, b, 1);
		f.mirror = true;
		f.paint(m);
		// The LEGACY shadow canvas keeps its last pivot scale in a private scaleX field, and -1
		// there means the mirror was applied.
		Field sx = ShadowLegacyCanvas.class.getDeclaredField("scaleX");
		sx.setAccessible(true);
		assertEquals(-1, sx.getFloat(shadowOf(m)), 0);
	}

	// A note that leaves before it is the oldest is counted once, so the cap holds.
	@Test
	public void notesKeepToTheCap() {
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		List<MusicNote> l = new ArrayList<>();
		// The list is filled to MAX_AMOUNT, then the second note, not the oldest, is removed and
		// ten more are added; the list size must stay exactly at the cap.
		for (int i = 0; i < MusicNote.MAX_AMOUNT; i++) l.add(new MusicNote(1, 1, 1f, 50, b));
		l.get(1).removeSelf();
		for (int i = 0; i < 10; i++) new MusicNote(1, 1, 1f, 50, b);
		assertEquals(MusicNote.MAX_AMOUNT, FallingObj.list.size());
	}

	// Each engine has its own visibility: hiding the preview keeps the home screen's frames going.
	// In background mode the loop runs on its own thread, not the main one.
	@Test
	public void hiddenPreviewKeepsHomeDrawingAndBackgroundLoopHasItsThread() throws Exception {
		start(480, 854);
		MainService.MyEngine preview = (MainService.MyEngine) wp.onCreateEngine();
		// Both engines become visible, then only the preview is hidden. The home engine must keep
		// the main looper's frames running, more than ten in 200 ms.
		engine.onVisibilityChanged(true);
		preview.onVisibilityChanged(true);
		preview.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(wp.getLogicCount() > 10);
		engine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		long n = wp.getLogicCount();
		// In background mode the loop runs off the main thread, so the count rises while this
		// thread only sleeps, polled every 20 ms for up to 2 s.
		wp.setRunInBackground(true);
		engine.onVisibilityChanged(true);
		for (int i = 0; i < 100 && wp.getLogicCount() == n; i++) Thread.sleep(20);
		wp.setRunInBackground(false);
		// Polls until two reads taken 50 ms apart agree, which means the background loop has ended
		// after setRunInBackground(false).
		for (long c = -1; c != wp.getLogicCount(); Thread.sleep(50)) c = wp.getLogicCount(); // loop ended
		assertTrue(wp.getLogicCount() > n);
	}

	@Test
	public void accelerometerListenerGoesWithTheService() {
		ShadowSensorManager sm = shadowOf(app.getSystemService(SensorManager.class));
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start(480, 854);
		// A second engine must not register a second listener: there is one per service.
		wp.onCreateEngine(); // the preview's
		assertEquals(1, sm.getListeners().size());
		// onDestroy must unregister the listener.
		wp.onDestroy();
		assertTrue(sm.getListeners().isEmpty());
	}
}
