/*
 * Falling petal that fades out when clicked. onClick stamps a fade start time, draw lowers the
 * bitmap's alpha linearly over fadeEnd milliseconds, and logic removes the petal from the shared
 * list once that time has passed. A petal whose petalT is -1 never fades.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import iec.livewallpaper.template.a.redshelter.hd.MyGraphic;

public class FallingPetal extends FallingObj {
	int petalT = 0;	//-1 -> not petal  0...n -> mouseover fall flower
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);	
    protected long fadeStart = -1;
    private final int fadeEnd = 900;
	
	public FallingPetal(float tx, float ty, Bitmap mb, float scalesize) {
		super(tx, ty, mb, scalesize);
	}
	/**
	 * @param t -1:not petal, 0 - petalNum:flower
	 */
	public void setPetalT(int t) {
		// Values above MyGraphic.petalNum or below -1 are stored as -1, which turns fading off.
		this.petalT = t>MyGraphic.petalNum || t< -1 ? -1 : t;
	}

	@Override
	public void draw(Canvas g) {
		if(fadeStart < 0){
			super.draw(g);
		}else{
			int alp;
			if(myBitmap!=null){
				if(scaleSize!=1 && scaleSize>0){
					g.save();
					g.scale(scaleSize, scaleSize, posx, posy);
				}
				if(isRotate && rotateDg > 0){
					g.save();
					g.rotate(rotateDg, posx, posy);
				}
				// Long arithmetic: 450 ms into the fade gives 255 * 450 / 900 = 127. Past 900 ms
				// the value goes negative and is clamped to 0.
				alp = (int)(255L * (fadeEnd - (System.currentTimeMillis() - fadeStart)) / fadeEnd);
				if(alp < 0)
					alp = 0;
				paint.setAlpha(alp);
				g.drawBitmap(myBitmap, posx - myBitmap.getWidth()/2, posy - myBitmap.getHeight()/2, paint);
				if(isRotate && rotateDg > 0)
					g.restore();
				if(scaleSize!=1 && scaleSize>0)
					g.restore();
			}
		}
	}

	////////////////////// Logic ////////////////////
	
	@Override
	public void logic() {
		super.logic();
		if(fadeStart > 0 && System.currentTimeMillis() - fadeStart > fadeEnd)
			removeSelf();
	}

	@Override
	public void onClick(){
		fadingAway();
	}
	
	////////////////////// Other // Actions////////////////////

	private void fadingAway(){
		// Only the first click starts the fade, so repeated clicks don't restart it.
		if(fadeStart < 0 && petalT >= 0){	//not continous clicking
			fadeStart = System.currentTimeMillis();
		}
	}
}
