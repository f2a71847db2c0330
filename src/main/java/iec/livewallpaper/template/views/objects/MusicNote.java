/*
 * A particle that fades and grows, and that also keeps every live note in a static singly linked
 * list from musicHead to lastOne, counted in musicC. Each constructor appends the new note and
 * removes the oldest notes until no more than MAX_AMOUNT remain, with removeSelf advancing the
 * head. logic() lowers fading by one per frame and derives alpha and drawn size from it.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import iec.livewallpaper.template.a.redshelter.hd.Func;

public class MusicNote extends FallingObj {
	private static MusicNote lastOne = null;
	public static int MAX_AMOUNT = 30;
	static MusicNote musicHead = null;
	static int musicC = 0;
	private MusicNote nextOne = null;
	
	float oriR = 0, alpha = 1.0f;
	Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float minR, curR, maxR;
	float fading, fadingS;
	public MusicNote(float x, float y, float maxScale, float fading, Bitmap bit) {
		this(x, y, maxScale, 1f, fading, bit);
	}

	public MusicNote(float x, float y, float maxScale, float minScale, float fading, Bitmap bit) {
		super(x, y, Func.getRandom(45, 60)/10f, Func.getRandom(45, 60)/10f, bit);
		
		speedX = Func.getRandom(-10, 10);
		// speedY gets magnitude sqrt(100 - speedX²) with a random sign, so the speed is 10: speedX
		// 6 gives speedY ±8.
		speedY = (float)Math.sqrt(100 - speedX * speedX)
				* (1 - Func.getRandom(0, 1) * 2);

		setInGravityDirectSystem(true);
		isFloatingSystem = false;
		inWindSystem = false;
		isBounce = false;
		isSlowDown = false;

		oriR = bit.getWidth();
		curR = minR = oriR * minScale;
		maxR = oriR * maxScale;
		
		this.fading = fading;
		fadingS = fading;
		gravityTime = 0.1f;
		musicC ++;
		
		if (musicHead == null) {
			musicHead = this;
		}
		
		if (lastOne != null) {
			lastOne.nextOne = this;
			lastOne = this;
		} else {
			lastOne = this;
		}

		// Notes already removed while not the head are only unlinked here, so go on to a live one.
		while (musicC > MAX_AMOUNT) {
			musicHead.removeSelf();
		}
	}

	@Override
	public synchronized void removeSelf() {
		// A note removed before it became the head stays linked and is removed again as the head;
		// it is counted once.
		if (!removed)
			musicC --;
		super.removeSelf();
		// Only the head moves the list forward; when it has no successor the list becomes empty.
		if (this == musicHead) {
			if (musicHead.nextOne != null) {
				musicHead = musicHead.nextOne;
			} else {
				lastOne = null;
				musicHead = null;
			}
		}
	}
	
	@Override
	public void draw(Canvas g) {
		if (myBitmap != null) {
			g.save();
			// Scales about the note center so size changes do not shift it.
			g.scale(curR/oriR, curR/oriR, posx, posy);
			mpaint.setAlpha((int)(alpha * 255));
			
			if (isRotate && rotateDg > 0) {
				g.save();
				g.rotate(rotateDg, posx, posy);
			}

			g.drawBitmap(myBitmap, posx - w / 2, posy - h / 2, mpaint);
			
			if (isRotate && rotateDg > 0) {
				g.restore();
			}
			g.restore();
		}
	}

	@Override
	public void logic() {
		super.logic();
		// With fading exactly 0, alpha and size are left unchanged.
		if (fading > 0) {
			fading -= 1;
			// Alpha falls linearly to 0 while the size grows from minR to maxR; with fading 20,
			// after 5 frames alpha is 0.75 and curR is a quarter of the way up.
			alpha = (fading/fadingS);
			curR = minR + (maxR - minR) * (1-alpha);
			
			if (alpha == 0) {
				removeSelf();
			}
				
		} else if (fading < 0) {
			// Negative fading means no fade: full opacity at bitmap size.
			alpha = 1.0f;
			curR = oriR;
		}
		
	}
}
