/*
 * Runs a sliding-tile puzzle on a row by col grid cut from one bitmap, with a timer, a move
 * counter and saved best records. datas holds one tile number per cell, where value k shows the
 * bitmap piece at row (k-1)/col, column (k-1)%col, and 0 is the blank whose index cur tracks. init
 * lays the tiles out solved; logic, called each frame, then shuffles during the second before
 * resetMil, repairs solvability with fixRandom and starts the clock. Touch handlers turn swipes
 * and taps into go calls, which move the blank, count steps and detect the win, while drawOther
 * paints the board, a small reference picture, the clock and buttons.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class PuzzleGame {

	/**
	 * Tile number per cell in row-major order; 1..row*col are picture pieces and 0 is the blank,
	 * which random creates and a win fills again.
	 */
	int[] datas;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	boolean isSave = false;
	float timeFrameX = 0;
	float timeFrameY = 0;
	float timeFrameW = 0;
	float timeFrameH = 0;
	float smallPuzzleSlideOffset = 0;
	/**
	 * Animation state read by logic: 1 slides the small picture in, 2 slides it out, 3 hands
	 * control back to the menu, and any other value, such as 5, leaves it idle.
	 */
	float smallPuzzleSlideState = 0;
	float tileAlpha = 1;
	float smallPuzzleImgScale = 0.4f;

	int id = 1;
	int randStr = 0;
	int row = 3;
	int col = 3;
	int odd = 1; // 1 or 0

	int cur = 0; // 0 to datas.length-1
	boolean win = false;

	boolean isPause = false;

	/**
	 * Moment the shuffle ends; while it is positive, moves are refused and logic animates the
	 * shuffle, and it is 0 once play has begun.
	 */
	long resetMil = 0;
	/**
	 * Clock start in ms, 0 until the shuffle ends; show pushes it forward by the paused time so
	 * usedTime excludes pauses.
	 */
	long startMil = 0;
	int usedTime = 0;
	int usedStep = 0;

	final int up = 0;
	final int down = 1;
	final int left = 2;
	final int right = 3;

	int startX = -1;
	int startY = -1;
	int lastX = -1;
	int lastY = -1;
	boolean hdragged = false;
	boolean vdragged = false;

	Bitmap puzzle;
	Bitmap again;
	Bitmap exit;
	Bitmap pause;

	public PuzzleGame() {
	}

	public PuzzleGame(int id) {
		this.id = id;
		initPuzzle(3, 3);
		puzzle = MiniAppLWPAct.miniappAct.puzzle[id];
		again = BitmapFactory.decodeResource(
				PuzzleLWPAct.puzzleAct.getResources(), R.drawable.miniapp_ver2_again);
		exit = BitmapFactory.decodeResource(
				PuzzleLWPAct.puzzleAct.getResources(), R.drawable.miniapp_ver2_exit);
		pause = BitmapFactory.decodeResource(
				PuzzleLWPAct.puzzleAct.getResources(), R.drawable.miniapp_ver2_pause);

		Typeface fontFace = Typeface.createFromAsset(
				PuzzleLWPAct.puzzleAct.getAssets(), "fonts/miniapp.ttf");
		paint.setTypeface(fontFace);

		smallPuzzleSlideOffset = PuzzleLWPAct.Width / 3;
		smallPuzzleSlideState = 1;
	}

	private void initPuzzle(int rows, int cols) {
		this.row = rows;
		this.col = cols;
		datas = new int[row * col];
		// The solved layout has the blank at row-1, col-1 (m+n = row+col-2) and row*col-1
		// inversions, since every tile exceeds the trailing 0; their sum has this parity. For 3x3
		// it is (8+3+3)%2 = 0.
		odd = (row * col - 1 + row + col) % 2;
		init();
	}

	public void init() {
		datas = new int[row * col];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = i + 1;
		}

		startMil = 0;

		win = false;
		// Keeps the solved picture for one second, then logic shuffles during the next second.
		resetMil = System.currentTimeMillis() + 2000;
		usedTime = 0;
		usedStep = 0;
		isSave = false;
		tileAlpha = 1;

		// Picks the win message image passed to drawStringImg.
		randStr = MiniappFunc.getRandom(0, 2);
	}

	/**
	 * Clears every cell, then drops tiles 1..length-1 into random still-empty cells by retrying
	 * occupied indices; the one cell left at 0 becomes the blank.
	 */
	void random() {
		int r;
		for (int i = 0; i < datas.length; i++)
			datas[i] = 0;
		for (int i = 1; i < datas.length; i++) {
			r = MiniappFunc.getRandom(0, datas.length - 1);
			while (datas[r] != 0) {
				r = MiniappFunc.getRandom(0, datas.length - 1);
			}
			datas[r] = i;
		}
	}

	/**
	 * Each move swaps the blank with a neighbour, a transposition that flips inversion parity
	 * while m+n changes by one, so the parity of m+n+inversions never changes; a board whose
	 * parity differs from odd cannot be solved.
	 */
	void fixRandom() {
		int m = 0, n = 0;
		int inversions = 0;
		for (int i = 0; i < datas.length; i++) {
			if (datas[i] == 0) {
				m = i / col;
				n = i % col;
				cur = i;
			}
			// Counts every out-of-order pair, including pairs with the blank, matching how odd was
			// derived.
			for (int j = i + 1; j < datas.length; j++) {
				if (datas[i] > datas[j])
					inversions++;
			}
		}
		// Swapping two tiles flips inversion parity without moving the blank; indices 1 and 2 are
		// used when the blank sits at either end, otherwise the two ends.
		if ((m + n + inversions) % 2 != odd)
			if ((cur == 0) || (cur == datas.length - 1))
				swap(1, 2);
			else
				swap(0, datas.length - 1);

		// Leaves cur at the blank's index for go.
		for (int i = 0; i < datas.length; i++)
			if (datas[i] == 0)
				cur = i;
	}

	void logic() {
		// Each frame moves the small picture by Width/30, so covering Width/3 takes about ten
		// frames; Width 480 gives 160 in steps of 16.
		if (smallPuzzleSlideState == 1) {
			smallPuzzleSlideOffset -= PuzzleLWPAct.Width / 30;
			if (smallPuzzleSlideOffset <= 0) {
				smallPuzzleSlideOffset = 0;
				smallPuzzleSlideState = 5; // smallPuzzle slide-in finished
			}
		} else if (smallPuzzleSlideState == 2) {
			smallPuzzleSlideOffset += PuzzleLWPAct.Width / 30;
			if (smallPuzzleSlideOffset >= PuzzleLWPAct.Width / 3) {
				smallPuzzleSlideOffset = PuzzleLWPAct.Width / 3;
				smallPuzzleSlideState = 3; // smallPuzzle zooming range
				// finish -> play animation to
				// menu
			}
		} else if (smallPuzzleSlideState == 3) {
			// Switches the view to the menu and starts its animation; state 5 stops this from
			// repeating.
			PuzzleLWPAct.puzzleAct.puzzleView.Status = PuzzleLWPAct.puzzleAct.puzzleView.Menu;
			PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.contentToSmallPuzzleAni = 1;
			smallPuzzleSlideState = 5;
		}

		// Fades the tiles out over 50 frames while drawOther fades the full picture in with 1 -
		// tileAlpha.
		if (win) {
			tileAlpha -= 0.02f;
			if (tileAlpha <= 0) {
				tileAlpha = 0;
			}
		}
		// During the last second before resetMil the board is reshuffled every frame as an
		// animation; the first frame past it keeps the final shuffle, fixes its parity and starts
		// the clock.
		if (resetMil > 0 && resetMil - System.currentTimeMillis() <= 1000) {
			if (resetMil > System.currentTimeMillis())
				random();
			else {
				fixRandom();
				resetMil = 0;
				startMil = System.currentTimeMillis();
			}
		}
		// Time freezes while paused, after a win and before the clock starts.
		if (!isPause && !win && startMil > 0) {
			usedTime = (int) ((System.currentTimeMillis() - startMil) / 1000);
		}
		// Runs once per win thanks to isSave: time and steps are each stored under keys suffixed
		// with the menu's puzzleImgId when they beat the stored value or nothing is stored yet
		// (0), and the menu re-reads the records afterwards.
		if (win && !isSave) {
			SharedPreferences.Editor editor = _PrefManager.getPrefer(PuzzleLWPAct.puzzleAct).edit();
			// TIME
			if ((usedTime < PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.usedTime[PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.puzzleImgId] || PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.usedTime[PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.puzzleImgId] == 0)) {
				editor.putInt("Time" + PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.puzzleImgId, usedTime);
			}
			// STEP
			if ((usedStep < PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.usedStep[PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.puzzleImgId] || PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.usedStep[PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.puzzleImgId] == 0)) {
				editor.putInt("Step" + PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.puzzleImgId, usedStep);
			}
			editor.commit();

			PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.readRecord();

			isSave = true;
		}
	}

	/**
	 * Moment the current pause began; 0 when not paused.
	 */
	static long pauseMil = 0;

	public void hide() {
		// Only the first hide of a pause records its start, so repeated calls do not shorten the
		// paused span.
		if (!isPause)
			pauseMil = System.currentTimeMillis();
		isPause = true;
	}

	/**
	 * Leaves isPause set; the caller clears it.
	 */
	public void show() {
		if (isPause) {
			if (startMil > 0) // a clock started during the pause counts from its start
				startMil += System.currentTimeMillis() - Math.max(pauseMil, startMil);
			pauseMil = 0;
		}
	}

	public void drawBack(Canvas g) {
	}

	public void drawOther(Canvas g) {
		// Tile size in bitmap pixels; integer division drops leftover pixels when the bitmap
		// doesn't divide evenly.
		int w = puzzle.getWidth() / col;
		int h = puzzle.getHeight() / row;
		int x = (PuzzleLWPAct.Width - col * w) / 2;
		int y = (PuzzleLWPAct.Height - row * h * 3 / 2) / 5 - h / 5;

		// 遊戲
		g.save();
		// Shrinks the board by bitmapScale about its centre, so the coordinates below stay in
		// unscaled board units.
		g.scale(PuzzleLWPAct.bitmapScale, PuzzleLWPAct.bitmapScale, x
				+ (col * w) / 2, y + (row * h) / 2);
		g.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + puzzle.getWidth(),
				y + puzzle.getHeight(), paint);
		// All tiles share the fade alpha, which falls as the win animation runs.
		paint.setAlpha((int) (255 * tileAlpha));
		for (int i = 0; i < datas.length; i++) {
			if (datas[i] > 0) {
				g.save();
				// Clips to the cell and offsets the whole bitmap so only piece ((k-1)/col,
				// (k-1)%col) shows; for k = 5 on 3 columns that is the middle piece, drawn shifted
				// w left and h up.
				g.clipRect(x, y, x + w, y + h);
				int m = (datas[i] - 1) / col;
				int n = (datas[i] - 1) % col;
				g.drawBitmap(puzzle, x - n * w, y - m * h, paint);
				g.restore();
			}
			// Advances one cell, wrapping to the next row after each col cells.
			x += w;
			if ((i + 1) % col == 0) {
				x = (PuzzleLWPAct.Width - col * w) / 2;
				y += h;
			}
		}
		paint.setAlpha(255);

		x = (PuzzleLWPAct.Width - col * w) / 2;
		y = (PuzzleLWPAct.Height - row * h * 3 / 2) / 5 - h / 5;
		paint.setColor(Color.WHITE);
		// The bottom-right cell holds the last tile only before the shuffle and after a win; it is
		// painted white so the picture reads as missing one piece until the fade draws the whole
		// bitmap.
		if (datas[datas.length - 1] == datas.length) {
			paint.setStyle(Paint.Style.FILL);
			g.drawRect(x + (col - 1) * w, y + (row - 1) * h, x + col
					* w, y + row * h, paint);
		}
		paint.setStrokeWidth(3);
		for (int i = 0; i < col; i++) { // 直線
			g.drawLine(x + w * i, y, x + w * i, y + row * h, paint);
		}
		for (int i = 0; i < col; i++) { // 橫線
			g.drawLine(x, y + h * i, x + col * w, y + h * i, paint);
		}

		if (win) {
			paint.setAlpha((int) (255 * (1 - tileAlpha)));
			g.drawBitmap(puzzle, x, y, paint);
			paint.setAlpha(255);
		}

		paint.setColor(0xff494968);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		g.drawRect(x, y, x + puzzle.getWidth(), y + puzzle.getHeight(),
				paint);
		paint.setStrokeWidth(0);

		g.restore();

		// 小圖
		x = (int) ((w * smallPuzzleImgScale) / 4 - smallPuzzleSlideOffset);
		y = (int) ((PuzzleLWPAct.Height - row * h * 3 / 2) / 5 + h / 2
				* PuzzleLWPAct.bitmapScale + row * h * PuzzleLWPAct.bitmapScale + h / 6
				* PuzzleLWPAct.bitmapScale);
		g.save();
		// Small reference picture at smallPuzzleImgScale; subtracting smallPuzzleSlideOffset
		// slides it off the left edge, and its white bottom-right cell marks where the blank
		// belongs.
		g.scale(smallPuzzleImgScale, smallPuzzleImgScale, x - smallPuzzleSlideOffset, y);
		g.drawBitmap(puzzle, x, y, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);
		g.drawRect(x + (col - 1) * w, y + (row - 1) * h, x + col
				* w, y + row * h, paint);
		for (int i = 0; i < col; i++) { // 直線
			g.drawLine(x + w * i, y, x + w * i, y + row * h, paint);
		}
		for (int i = 0; i < col; i++) { // 橫線
			g.drawLine(x, y + h * i, x + col * w, y + h * i, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff494968);
		paint.setStrokeWidth(5);
		g.drawRect(x, y, x + puzzle.getWidth(), y + puzzle.getHeight(),
				paint);
		paint.setStrokeWidth(0);
		g.restore();

		// 動畫框
		w = (int) (w * smallPuzzleImgScale);
		h = (int) (h * smallPuzzleImgScale);
		// The clock frame sits at the right edge, slides off to the right by the same offset and
		// takes the small picture's size; its position is kept in the timeFrame fields.
		x = (int) ((PuzzleLWPAct.Width - col * w - w / 4) + (smallPuzzleSlideOffset));
		timeFrameW = col * w;
		timeFrameH = row * h;
		timeFrameX = x;
		timeFrameY = y;
		paint.setColor(0x1E00CCFF);

		paint.setStyle(Paint.Style.FILL);
		g.drawRoundRect(new RectF(x, y, x + timeFrameW, y + timeFrameH),
				10, 10, paint);
		paint.setColor(0xff494968);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		g.drawRoundRect(new RectF(x, y, x + timeFrameW, y + timeFrameH),
				10, 10, paint);
		paint.setStrokeWidth(0);

		int t;

		paint.setColor(0xff494968);
		paint.setTextSize(32 * PuzzleLWPAct.textScale);
		float strW = paint.measureText("0");
		// Centres two text lines, the label and then the digits, each one text size plus a quarter
		// tall, inside the frame.
		y += (int) (((timeFrameH - (paint.getTextSize() + paint.getTextSize() / 4)) / 2) + paint
				.getTextSize() / 4);
		String str = PuzzleLWPAct.puzzleAct.getString(R.string.minitime);
		g.drawText(str, x + (timeFrameW - paint.measureText(str)) / 2, y, paint);
		y += paint.getTextSize() + paint.getTextSize() / 4;
		// Lays out mm:ss in five fixed slots one '0' wide. For usedTime 754 the digits are
		// 754/600%10 = 1, 754/60%10 = 2, 754/10%6 = 3 and 754%10 = 4, giving 12:34.
		x = (int) (x + (timeFrameW - 5 * strW) / 2);
		t = (usedTime / 600) % 10;
		// From 100 minutes on, the hundreds of minutes go in front, shifting the text left by half
		// their width.
		if (usedTime >= 6000) {

			x = (int) (x - paint.measureText(usedTime / 6000 + "") / 2);
			g.drawText(usedTime / 6000 + "", x, y, paint);
			x += paint.measureText(usedTime / 6000 + "");
		}
		g.drawText(t + "", x, y, paint);
		x += strW;
		t = usedTime / 60 % 10;
		g.drawText(t + "", x, y, paint);
		x += strW;
		g.drawText(":", x + (strW - paint.measureText(":")) / 2, y, paint);
		x += strW;
		t = usedTime / 10 % 6;
		g.drawText(t + "", x, y, paint);
		x += strW;
		t = usedTime % 10;
		g.drawText(t + "", x, y, paint);

		// 時間停止 WIN!
		if (win) {
			// A win shows the chosen message and the again button, play shows the pause button,
			// and a pause shows message 3 with the same button.
			int h1 = puzzle.getHeight()/2;
			x = (PuzzleLWPAct.Width-PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.strImgW) / 2;
			y = x + h1/2;
			
			PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.drawStringImg(g, x, y, randStr);
			x = again.getWidth() / 2;
			y = PuzzleLWPAct.Height - again.getHeight() * 3 / 2;
			g.drawBitmap(again, x, y, paint);
		} else if (!isPause) {
			x = pause.getWidth() / 2;
			y = PuzzleLWPAct.Height - pause.getHeight() * 3 / 2;
			g.drawBitmap(pause, x, y, paint);
		} else {
			int h1 = puzzle.getHeight()/2;
			x = (PuzzleLWPAct.Width-PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.strImgW) / 2;
			y = x + h1/2;
			
			PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.drawStringImg(g, x, y, 3);
			x = pause.getWidth() / 2;
			y = PuzzleLWPAct.Height - pause.getHeight() * 3 / 2;
			g.drawBitmap(pause, x, y, paint);
		}
		// Exit button at the bottom right; pointerReleased tests the matching square.
		x = PuzzleLWPAct.Width - exit.getWidth() * 3 / 2;
		y = PuzzleLWPAct.Height - exit.getHeight() * 3 / 2;
		g.drawBitmap(exit, x, y, paint);
	}

	/**
	 * Returns whether the exchange was made; go moves cur only when it was.
	 */
	private boolean swap(int a, int b) {
		boolean ok = true;
		if (a < 0 || a > datas.length || b < 0 || b > datas.length) {
			ok = false;
		} else {
			int t = datas[a];
			datas[a] = datas[b];
			datas[b] = t;
		}
		return ok;
	}

	public void go(int dir) {
		// Moves are refused once won or before the shuffle ends. Each direction names where the
		// blank goes, so up trades it with the tile above.
		if (win || resetMil > 0)
			return;
		switch (dir) {
		case up:
			if (cur / col > 0) {
				if (swap(cur, cur - col))
					cur -= col;
				// A move counts only when the blank can go that way.
				usedStep += 1;
			}
			break;
		case down:
			if (cur / col < row - 1) {
				if (swap(cur, cur + col))
					cur += col;
				usedStep += 1;
			}
			break;
		case left:
			if (cur % col > 0) {
				if (swap(cur, cur - 1))
					cur -= 1;
				usedStep += 1;
			}
			break;
		case right:
			if (cur % col < col - 1) {
				if (swap(cur, cur + 1))
					cur += 1;
				usedStep += 1;
			}
			break;
		}
		// checkWin needs only the first length-1 cells in order, which leaves the blank last; that
		// cell is then given the last tile so the board draws whole.
		if (checkWin()) {
			win = true;
			datas[row * col - 1] = row * col;
		}
	}

	boolean checkWin() {
		for (int i = 0; i < datas.length - 1; i++) {
			if (i + 1 != datas[i])
				return false;
		}
		return true;
	}

	public void pointerPressed(int x, int y) {
		startX = x;
		startY = y;
		hdragged = false;
		vdragged = false;
	}

	public void pointerDragged(int x, int y) {
		// The first drag after a press seeds the last position from the press point.
		if ( lastX<0 || lastY<0){
			lastX = startX;
			lastY = startY;
		}
		if(!isPause){
			// The first axis whose distance exceeds Width/15 (32 px at width 480) locks the
			// gesture; horizontal is checked first.
			if (!hdragged && !vdragged && Math.abs(x - startX) > PuzzleLWPAct.Width / 15)
				hdragged = true;
			if (!vdragged && !hdragged && Math.abs(y - startY) > PuzzleLWPAct.Width / 15)
				vdragged = true;
		}
		if(!hdragged){
			
		}
		
		lastX = x;
		lastY = y;
	}

	public void pointerReleased(int x, int y) {
		if(!isPause){
			if (hdragged) {
				// A swipe right moves the blank left, so the tile beside it follows the finger;
				// vertical swipes work the same way.
				if (x > startX)
					go(left);
				else
					go(right);
			}

			if (vdragged) {
				if (y > startY)
					go(up);
				else
					go(down);
			}

			if (!hdragged && !vdragged) {
				// Rebuilds the scaled board in screen pixels; horizontal centring survives the
				// scaling, so x1 uses the scaled width.
				int w = (int) (puzzle.getWidth() / col
						* PuzzleLWPAct.bitmapScale);
				int h = (int) (puzzle.getHeight() / row
						* PuzzleLWPAct.bitmapScale);
				int x1 = (PuzzleLWPAct.Width - col * w) / 2;
				// drawOther scales the board about its centre, so its top moves by half the height lost.
				int h0 = puzzle.getHeight() / row;
				int y1 = (PuzzleLWPAct.Height - row * h0 * 3 / 2) / 5
						- h0 / 5 + row * (h0 - h) / 2;
				if (x > x1 && x < x1 + col * w && y > y1 && y < y1 + row * h) {
					int m = (y - y1) / h;
					int n = (x - x1) / w;
					// A tapped tile next to the blank moves into it: a blank above means moving
					// the blank down, and so on for the other sides.
					if (m > 0 && datas[(m - 1) * col + n] == 0)
						go(down);
					else if (m < row - 1
							&& datas[(m + 1) * col + n] == 0)
						go(up);
					else if (n > 0 && datas[col * m + n - 1] == 0)
						go(right);
					else if (n < col - 1
							&& datas[col * m + n + 1] == 0)
						go(left);
				}

				w = again.getWidth() * 2;
				h = w;
				x1 = 0;
				y1 = PuzzleLWPAct.Height - h;
				// The again button's square, twice its width, at the bottom left starts a new game
				// only after a win.
				if (x > x1 && x < x1 + w && y > y1 && y < y1 + h && win) {
					init();
					return; // else the same square below would pause the new game
				}
			}
		}
		int w = again.getWidth() * 2;
		int h = w;
		int x1 = 0;
		int y1 = PuzzleLWPAct.Height - h;
		// The same square toggles pause when not won; this runs even while paused, so a tap can
		// resume.
		if (x > x1 && x < x1 + w && y > y1 && y < y1 + h && !win) {
			if (!isPause)
				hide();
			else {
				show();
				isPause = false;
			}
		}
		
		// 結束鈕

		x1 = PuzzleLWPAct.Width - w;

		// The exit square mirrors it at the bottom right and works in any state.
		if (x > x1 && x < x1 + w && y > y1 && y < y1 + h) {
			smallPuzzleSlideState = 2; // slide the small puzzle away, then return to the menu
		}
		// Clears the gesture so the next drag reseeds from a fresh press.
		startX = -1;
		startY = -1;
		lastX = -1;
		lastY = -1;
	}

}
