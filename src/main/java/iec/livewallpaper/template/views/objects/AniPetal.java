/*
 * Animates a falling sprite whose bitmap is a horizontal strip of equal-width frames. logic
 * advances one frame per aniTime milliseconds and raises a fade-in alpha. While fadeStart is
 * negative, draw crops the current frame and scales and rotates it about the sprite position.
 * onClick reduces the strip to the frame showing.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class AniPetal extends FallingPetal {
	int frameCount = 1;
	int appearAlpha = 0;
	int appearAlpSpeed = 80;

	int frameW = 0;
	int frameH = 0;
	int curFrame = 0;
	int aniTime = 200;
	long lastAni = -1;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AniPetal(float x, float y, Bitmap bit, boolean alpAppear) {
		super(x, y, bit, 1);
		setAniFrames(1);
		if (alpAppear)
			appearAlpha = 95;
		else
			appearAlpha = 255;
	}

	public AniPetal(float x, float y, Bitmap bit, boolean alpAppear, float scaleSize) {
		// Moves the scale halfway toward 1: 0.5 becomes 0.75 and 2 becomes 1.5, while 0 is passed
		// through unchanged.
		super(x, y, bit, scaleSize != 0 ? (1 - scaleSize) / 2 + scaleSize : 0);
		setAniFrames(1);
		if (alpAppear)
			appearAlpha = 95;
		else
			appearAlpha = 255;
	}

	public void logic() {
		super.logic();
		if (lastAni == -1) {
			lastAni = System.currentTimeMillis();
		} else if (lastAni + aniTime < System.currentTimeMillis()) {
			// Advancing by aniTime instead of resetting to now keeps steps on a fixed 200 ms grid,
			// and at most one step happens per call; with alpAppear, alpha goes 95, 175, 255 over
			// two steps.
			lastAni += aniTime;
			curFrame++;
			if (curFrame >= frameCount)
				curFrame = 0;

			if (appearAlpha < 255) {
				appearAlpha += appearAlpSpeed;
				if (appearAlpha > 255)
					appearAlpha = 255;
			}
		}
	}

	public AniPetal setAniFrames(int frames) {
		frameCount = frames;
		// Integer division: a 301-pixel strip with 3 frames gives 100-pixel frames, and w is the
		// scaled width of one frame.
		frameW = myBitmap.getWidth() / frameCount;
		frameH = myBitmap.getHeight();
		w = (myBitmap.getWidth() * scaleSize / frameCount);
		h = (myBitmap.getHeight() * scaleSize);
		return this;
	}

	public AniPetal setRotate(boolean rotate) {
		isRotate = rotate;
		return this;
	}

	public void draw(Canvas g) {

		if (fadeStart < 0) {
			if (myBitmap == null)
				return;

			if (scaleSize != 1 && scaleSize > 0) {
				g.save();
				g.scale(scaleSize, scaleSize, posx, posy);
			}
			if (isRotate && rotateDg > 0) {
				g.save();
				g.rotate(rotateDg, posx, posy);
			}

			Rect src = new Rect(frameW * curFrame, 0, (frameW * (curFrame + 1)), frameH);
			// Frame size, not w and h: those already include scaleSize, which the canvas scale applies.
			RectF dst = new RectF(posx - frameW / 2f, posy - frameH / 2f, posx + frameW / 2f, posy + frameH / 2f);
			paint.setAlpha(appearAlpha);
			g.drawBitmap(myBitmap, src, dst, paint);

			if (isRotate && rotateDg > 0)
				g.restore();
			if (scaleSize != 1 && scaleSize > 0) {
				g.restore();
			}
		} else {
			super.draw(g);
		}
	}

	public void onClick() {
		if (fadeStart < 0) {
			super.onClick();
			myBitmap = Bitmap.createBitmap(myBitmap, frameW * curFrame, 0, frameW, frameH);
		}
	}
}
