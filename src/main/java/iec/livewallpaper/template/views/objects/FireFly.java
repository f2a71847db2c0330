/*
 * Firefly drawn scaled around its position by curR / oriR, with alpha taken from the alpha field;
 * logic only calls the parent's logic.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class FireFly extends MusicNote {
	static Bitmap firefly0;
	static Bitmap firefly1;

	public FireFly(float tx, float ty, Bitmap mb) {
		super(tx, ty, 1f, 1f, -1f, mb);
	}

	@Override
	public void draw(Canvas g) {
		if(myBitmap!=null){
			g.save();
			g.scale(curR / oriR, curR / oriR, posx, posy);
			// An alpha of 1 gives full opacity, 255.
			mpaint.setAlpha((int)(alpha * 255));
			if(isRotate && rotateDg > 0){
				g.save();
				g.rotate(rotateDg, posx, posy);
			}
			g.drawBitmap(myBitmap, posx - w/2, posy - h/2, mpaint);
			if(isRotate && rotateDg > 0)
				g.restore();
			g.restore();
		}
	}

	@Override
	public void logic() {
		super.logic();
	}
}
