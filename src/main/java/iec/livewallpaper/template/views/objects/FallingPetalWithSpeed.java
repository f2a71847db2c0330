package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import iec.livewallpaper.template.a.redshelter.hd.Func;

/**
 * A petal whose speed magnitude is reset every frame to a per-instance target derived from the
 * shared fallSpeed.
 */
public class FallingPetalWithSpeed extends FallingPetal {
	/**
	 * Fall speed shared by all instances; values <= 0 are stored as -1.
	 */
	private static float fallSpeed = -1;
	
	/**
	 * Target speed of this instance, computed on the first logic call; ignored if not positive.
	 */
	float speed = 0;
	
	public FallingPetalWithSpeed(float tx, float ty, Bitmap mb, float scalesize) {
		super(tx, ty, mb, scalesize);
	}
	
	public FallingPetalWithSpeed(float tx, float ty, Bitmap mb, float scalesize, float x_speed, float y_speed) {
		super(tx, ty, mb, scalesize);
		speedX = x_speed;
		speedY = y_speed;
		// The super constructor computed speedO from the random speeds; recompute it for the
		// speeds given here.
		speedO = (float)Math.sqrt(speedX * speedX + speedY * speedY);
	}

	@Override
	public void logic() {
		if(petalT >= 0){
			super.logic();		

			// E.g. fallSpeed 10 gives 10 * (0.3 + 0.7) = 10 plus the random part. The default -1
			// gives -0.23 plus the random part.
			if(speed==0)	//called only once every instance to be created
				speed = fallSpeed * (0.3f + fallSpeed * 0.07f) + Func.getRandom(1f, 2f);

			if(speed>0){	//ignored if <= 0
				float curSpeed = (float)Math.sqrt(speedX * speedX + speedY * speedY);
				
				// Scale the vector to length speed while keeping its direction.
				if(curSpeed!=speed){
					speedX *= speed / curSpeed;
					speedY *= speed / curSpeed;
				}
			}
		}else if(speedX!=0 || speedY!=0){
			posx = posx + this.speedX;
			posy = posy + this.speedY;
		}	
	}
	public int getPetalT() {return petalT;}

	@Override
	public void draw(Canvas g) {
		if(petalT >= 0)
			super.draw(g);
		else{
			// Non-petals are drawn without rotation or fade.
			if(scaleSize!=1 && scaleSize>0){
				g.save();
				g.scale(scaleSize, scaleSize, posx, posy);
			}
			g.drawBitmap(myBitmap, posx - myBitmap.getWidth()/2, posy - myBitmap.getHeight()/2, paint);
			if(scaleSize!=1 && scaleSize>0)
				g.restore();
		}
	}
	
	//////////////////////Getter & Setter////////////////////
	
	public static float getFallSpeed() {return fallSpeed;}
	/**
	 * Non-positive values are stored as -1.
	 */
	public static void setFallSpeed(float fallSpeed) {FallingPetalWithSpeed.fallSpeed = fallSpeed<=0 ? -1 : fallSpeed;}
}
