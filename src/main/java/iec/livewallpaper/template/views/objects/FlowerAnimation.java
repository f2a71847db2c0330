/*
 * Flower bitmap that sways about its bottom centre. wave schedules a rocking run that starts
 * offSet ms later and lasts waveContinue ms. logic, called each frame, turns elapsed time into the
 * angle flowerRotate, which paint applies before drawing. touch does a box hit test and stamps a
 * fade start time that logic clears again after fadeEnd ms.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class FlowerAnimation {

	static int flowerFrame = 4;
	static int flowerAni = 2;
	
	int waveContinue;
	public boolean mirror = false;
	public int degrees = 0;
	float scale = 1;
	public int w = 0, h = 0, posX = 0, posY = 0;
	boolean isScale = false;
	long startScale = System.currentTimeMillis();	//not used
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public RollingBall rb = null;
	
	protected float flowerRotate = 0;				//flower rotate by degree
	private int rotateDeg = 15;					//defalt to wave this degree
	private float rotateFrameId = 0;				//degrees to rotate for next frame
	private int ROTATE_SPEED = 100;					//msecs per degree
	private float last_rotateFrameId = -1;
	int waveDirect = 0;	//0:tl, 1:tr, 2:double
	long rotateAniStart = -1;
	int strength = 5;
	public int rotateType = 0;
	private long fadeStart = -1;
	private final int fadeEnd = 500;
	Bitmap my_bit;
	
	public FlowerAnimation(int x, int y_bottom, Bitmap bit, float scale){
		posX = x;
		this.posY = y_bottom;
		my_bit = bit;
		this.scale = scale;
		w = (int)(my_bit.getWidth()*scale);
		h = (int)(my_bit.getHeight()*scale);
		// The constructor takes the bottom edge, and posY becomes the top edge: a scaled height of
		// 100 at y_bottom 500 gives posY 400.
		posY -= h;
	}
	
	public void paint(Canvas g){
		if(flowerRotate!=0 || scale!=1 || mirror){
			g.save();
			g.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if(flowerRotate!=0){
				// Rotation, scale and mirror all pivot on the bottom centre, so the base stays
				// fixed.
				g.rotate(flowerRotate, posX + w/2 , posY + h);
			}
			if(scale!=1){
				g.scale(scale, scale, posX + w/2 , posY + h);
			}
			if(mirror)
				g.scale(-1, 1, posX + w/2 , posY + h);
		}
		g.save();
		g.drawBitmap(my_bit, posX , posY , paint);
		g.restore();
		if(flowerRotate!=0 || scale!=1 || mirror)
			g.restore();
	}
	
	/**
	 * Set flower rotate degrees
	 * @param deg maximum wave angle in degrees
	 */
	public void setRotateDeg(int deg){
		this.rotateDeg = deg;
	}
	/**
	 * Set flower rotate speed for this instance
	 * @param rotate_speed	msecs per degree
	 */
	public void setRotateSpeed(int rotate_speed){
		this.ROTATE_SPEED = rotate_speed;
	}
	
	public boolean touch(float mx, float my) {
		if(mx>posX && mx<posX+w && my>posY && my<posY+h){
			fadingAway(mx, my);
			return true;
		} else
			return false;
	}

	public void logic() {
		auto_rotate_logic();
		if(fadeStart > 0 && System.currentTimeMillis() - fadeStart > fadeEnd)
			fadeStart = -1;
	}
	
	public void wave(int waveContinue, int offSet, int dir, int Strength) {
		rotateAniStart = System.currentTimeMillis() + offSet;
		this.waveContinue = waveContinue;
		waveDirect = dir;
		if(Strength<1) Strength=1;
		// Strength is clamped to 1..10 and later scales both the amplitude and the ms per degree.
		strength = Strength>10 ? 10 : Strength;
	}
	
	private void auto_rotate_logic() {
		if(rotateAniStart>0){
			// The factor is 0.05 * strength + 0.75, so strength 5 gives 1.0 and strength 10 gives
			// 1.25, turning a 15 degree wave into 18.75 degrees and 100 ms per degree into 125.
			float rotateDeg = this.rotateDeg * (strength * 0.05f + 0.75f);
			float ROTATE_SPEED = this.ROTATE_SPEED * (strength * 0.05f + 0.75f);
			if(rotateAniStart<System.currentTimeMillis() && rotateAniStart + waveContinue > System.currentTimeMillis()){
				last_rotateFrameId = rotateFrameId = ((float) (System.currentTimeMillis() - rotateAniStart)) / ROTATE_SPEED;
			}else if(rotateAniStart + waveContinue < System.currentTimeMillis()){
				rotateFrameId = ((float) (System.currentTimeMillis() - rotateAniStart)) / ROTATE_SPEED;
				// After the run ends, the phase keeps advancing until it wraps below the last
				// value, so the current 2 * rotateDeg span completes before the animation stops at
				// frame 0.
				if(last_rotateFrameId % (rotateDeg * 2) > rotateFrameId % (rotateDeg * 2)){
					rotateFrameId = 0;
					rotateAniStart = -1;
				}else
					last_rotateFrameId = rotateFrameId;
			}
			
			if(waveDirect==0)
				rotateFrameId = rotateFrameId % (rotateDeg*2);
			else if(waveDirect==1){
				rotateFrameId = rotateFrameId % (rotateDeg*2) + rotateDeg * 2;
			}else
				rotateFrameId = rotateFrameId % (4 * rotateDeg);

			if(rotateFrameId >= 0){
				// Triangle mapping with d = rotateDeg. Direction 0 keeps the frame in [0, 2d) and
				// swings from 0 to -d and back; direction 1 uses [2d, 4d) for 0 to +d and back.
				// With d = 15, frame 10 gives -20, which is reflected to -10.
				flowerRotate = rotateFrameId-rotateDeg*2;
				if(flowerRotate <= - rotateDeg)
					flowerRotate = - 2*rotateDeg - flowerRotate;
				else if(flowerRotate >= rotateDeg)
					flowerRotate = 2*rotateDeg - flowerRotate;
			}
		}
	}
	
	private void fadingAway(float x, float y){
		if(fadeStart < 0)	//not continous clicking
			fadeStart = System.currentTimeMillis();
	}
}
