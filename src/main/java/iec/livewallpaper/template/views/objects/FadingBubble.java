/*
 * Draws a filled circle of random colour that grows from minR toward maxR as its opacity falls
 * linearly over a set number of logic calls, then removes itself; the constructor clears the
 * base's gravity, wind, floating, bounce and slow-down flags.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Canvas;
import android.graphics.Paint;

import iec.livewallpaper.template.a.redshelter.hd.Func;

public class FadingBubble extends FallingObj {
	float alpha = 1;
	Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int color;
	float minR, curR;
	float maxR;
	float fading, fadingS;

	public FadingBubble(float x, float y, float minR, float maxR, float fading) {
		super(x, y, 0, 0, null);
		inGravityAccelSystem = false;
		inDefGravitySystem = false;
		isFloatingSystem = false;
		this.inWindSystem = false;
		isBounce = false;
		isSlowDown = false;
		// random RGB with full opacity
		color = Func.getRandom(0, 0xffffff) - 0x1000000;
		this.minR = minR;
		curR = minR;
		this.maxR = maxR;
		this.fading = fading;
		fadingS = fading;
	}

	public void draw(Canvas g) {
		mpaint.setColor(color);
		mpaint.setAlpha((int) (alpha * 255));
		mpaint.setStyle(Paint.Style.FILL);
		g.drawCircle(posx, posy, curR, mpaint);

	}

	public void logic() {

		super.logic();
		fading--;
		// With fading 30, alpha after one call is 29/30 and the radius has covered 1/30 of the way
		// to maxR; on the 30th call alpha reaches 0 and removeSelf runs.
		alpha = fading / fadingS;
		curR = minR + (maxR - minR) * (1 - alpha);
		if (alpha == 0) {
			removeSelf();
		}
	}

}
