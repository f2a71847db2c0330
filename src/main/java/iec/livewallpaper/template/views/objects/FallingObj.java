package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import iec.livewallpaper.template.a.redshelter.hd.Func;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

import java.util.ArrayList;

/**
 * A moving sprite confined to one shared falling area; every instance registers itself in the
 * static list, and removeSelf takes it out again.
 */
public class FallingObj {
	//通过获取场景类(这里指的是主场景类)的宽和高来设定物体落下的区域
	static float areaX = 0, areaY = 0, areaW = 0, areaH = 0;
	static boolean inGravityDirectSystem = false;
	static boolean inGravityAccelSystem = false;
	public static boolean inDefGravitySystem = false;
	
	static Paint paint = new Paint();
	public static ArrayList<FallingObj> list = new ArrayList<FallingObj>();
	final float scaleSize;
	Bitmap myBitmap;
	float posx = 0, posy = 0, w = 0, h = 0, weight = 0;
	private float slowRate = 1;
	/**
	 * Field initialisers run in order, so minSpeed must stay above speedX and speedY; they start
	 * at 2 and 1.
	 */
	float minSpeed = 2, speedO = 0, speedX = minSpeed, speedY = minSpeed/2;
	
	/**
	 * 设置：是否在漂浮系统。是，则不会使用重力(此参数不作判断，与重力自动脱节)。
	 */
	public boolean isFloatingSystem = false;
	boolean inWindSystem = false;
	/**
	 * Whether get bounced
	 */
	boolean isBounce = false;
	/**
	 * Whether get slow down
	 */
	boolean isSlowDown = false;
	boolean isRotate = true;
	float rotateDg = 0, rotateSpeed = 4;
	
	private int maxObjs = 0;
	boolean removeFirstIfMax = true;
	boolean removed = false;
	float gravityTime = 1;
	
	private int click_scope_add = 20;//设置点击范围扩展值
	
	/**
	 * The direct and the accel gravity systems exclude each other:
	 * switching one on switches the other off.
	 */
	public static boolean isInGravityDirectSystem() {return inGravityDirectSystem;}
	/**
	 * Switching the direct gravity system on forces the accel gravity system off.
	 * @param inGravitySpace
	 */
	public static void setInGravityDirectSystem(boolean inGravitySpace) {FallingObj.inGravityDirectSystem = inGravitySpace; if(inGravityDirectSystem) inGravityAccelSystem = false;}
	public static boolean isInGravityAccelSystem() {return inGravityAccelSystem;}
	public static void setInGravityAccelSystem(boolean inGravitySystem) {FallingObj.inGravityAccelSystem = inGravitySystem; if(inGravityAccelSystem) inGravityDirectSystem = false;}

	public FallingObj(float tx, float ty, Bitmap mb) {
		// Dividing by 10f turns the integer random values into fractional per-frame speeds.
		this(tx, ty, Func.getRandom(45, 60)/10f, Func.getRandom(45, 60)/10f, mb);
		setWeight(Func.getRandom(2, 8));
	}
	public FallingObj(float tx, float ty, Bitmap mb, float scalesize) {this(tx, ty, Func.getRandom(45, 60)/10f, Func.getRandom(45, 60)/10f, mb, scalesize);}
	public FallingObj(float tx, float ty, float p_speedX, float p_speedY, Bitmap mb) {this(tx, ty, p_speedX, p_speedY, mb, 1);}
	public FallingObj(float tx, float ty, float p_speedX, float p_speedY, Bitmap mb, float p_scaleSize) {
		posx = tx;
		posy = ty;
		this.speedX = p_speedX;
		this.speedY = p_speedY;
		if(p_scaleSize > 0)
			scaleSize = p_scaleSize;
		else
			scaleSize = Func.getRandom(3, 15)/10f;
		// scaleSize and myBitmap must be set before addToList, which derives w and h from them.
		myBitmap = mb;
		if(maxObjs>0 && list.size()>maxObjs){
			if(removeFirstIfMax){
				addToList();
				list.remove(0);
			}
		}else
			addToList();
		
		// The magnitude of the start speed; the direct gravity system keeps it, e.g. speeds 3 and
		// 4 give 5.
		speedO = (float)Math.sqrt(speedX * speedX + speedY * speedY);
		// Turn the start speed to point along gravity with the same magnitude; X is negated
		// because logic subtracts gravity X. E.g. gravity (0, 9.8) with speedO 5 gives (0, 5).
		if(inGravityDirectSystem){	//Will use input speedX/speedY for a tmp var, then initial speedX & speedY for gravity direct 
			if(inDefGravitySystem){
				float gravityO = (float)Math.sqrt(Gravity.defGrvtX * Gravity.defGrvtX + Gravity.defGrvtY * Gravity.defGrvtY);
				this.speedX = - speedO * Gravity.defGrvtX / gravityO;
				this.speedY = speedO * Gravity.defGrvtY / gravityO;
			}else{
				float gravityO = (float)Math.sqrt(Gravity.getX() * Gravity.getX() + Gravity.getY() * Gravity.getY());
				this.speedX = - speedO * Gravity.getX() / gravityO;
				this.speedY = speedO * Gravity.getY() / gravityO;
			}
		}
	}
	
	private void addToList(){
		if(myBitmap!=null){
			w = myBitmap.getWidth() * scaleSize;
			h = myBitmap.getHeight() * scaleSize;
		}
		list.add(this);
	}
	
	/**
	 * 设置减速率
	 * @param Weight 小于0时按0算；大于等于20时按19算
	 */
	public void setWeight(float Weight){
		weight = Weight;
		if(weight<0)
			weight = 0;
		if(weight>=20)
			weight = 19;
		// E.g. weight 4 gives slowRate 0.8 per frame; capping weight at 19 keeps slowRate at 0.05
		// or more, so decay never zeroes or flips the speed.
		slowRate = 1f - weight/20f;
	}
	
	static FallingObj getObjAt(int index){if(index<list.size()) return list.get(index); else return null;}
	
	public synchronized void removeSelf(){
		// The flag makes repeated calls no-ops.
		if(!removed){
			removed = true;
			if(list.size() > 0)
				list.remove(this);
		}
	}
	
	public static void setFallingArea(float tw, float th) {
		areaX = 0;
		areaY = 0;
		areaW = tw;
		areaH = th;
	}
	public static void setFallingArea(float x, float y, float tw, float th) {
		areaX = x;
		areaY = y;
		areaW = tw;
		areaH = th;
	}
	
	public void draw(Canvas g) {
		if(myBitmap!=null){
			if(scaleSize!=1 && scaleSize>0){
				g.save();
				g.scale(scaleSize, scaleSize, posx, posy);
			}
			if(isRotate && rotateDg > 0){
				g.save();
				g.rotate(rotateDg, posx, posy);
			}
			// Drawn centred on (posx, posy) at bitmap size; the canvas scale around that point
			// applies scaleSize. The restores undo the saves in reverse order.
			g.drawBitmap(myBitmap, posx - myBitmap.getWidth()/2, posy - myBitmap.getHeight()/2, paint);
			if(isRotate && rotateDg > 0)
				g.restore();
			if(scaleSize!=1 && scaleSize>0)
				g.restore();
		}
	}
	
	////////////////////// Logic ////////////////////
	
	/**
	 * 设定重力加速度的时间长度。该变量作为重力加速度的乘项起作用。
	 * @param gravityTime
	 */
	public void setGravityTime(float gravityTime) {this.gravityTime = gravityTime;}

	/**
	 * Per frame: move, spin, slow down, bounce, apply gravity, then drop the object once it has
	 * left the area.
	 */
	public void logic() {
		if(speedX!=0 || speedY!=0){
			posx = posx + this.speedX;
			posy = posy + this.speedY;
		}
		if(isRotate){
			rotateDg += rotateSpeed;
			if(rotateDg >= 360)
				rotateDg = rotateDg % 360;
		}
		if(isSlowDown){
			float speedTotal = (float)Math.sqrt(this.speedX * this.speedX + this.speedY * this.speedY);
			// Geometric decay never reaches zero, so below minSpeed the object is stopped
			// outright.
			if(speedTotal<minSpeed){
				speedY = 0;
				speedX = 0;
			}else{
				speedX *= slowRate;
				speedY *= slowRate;
			}
		}
		
		if(isBounce){
			if(posx<areaX+w/2) {
				// Mirror the position across the border so the next frame starts inside, e.g.
				// areaX 0, w 20, posx 4 gives 16. Only one border is handled per frame.
				posx = areaX * 2 + w - posx;  //prevent from been stuck at the x border 
				speedX = - speedX;  //bounce
			}else if(posx>areaX+areaW-w/2) {
				posx = (areaX+areaW) * 2 - w - posx;  //prevent from been stuck at the x border 
				speedX = - speedX;
			} else if(posy<areaY+h/2) {
				posy = areaY * 2 + h - posy;  //prevent from been stuck at the y border 
				speedY = - speedY;
			} else if(posy>areaY+areaH-h/2) {
				posy = (areaY+areaH) * 2 - h - posy;  //prevent from been stuck at the y border 
				speedY = - speedY;
			}
		}
		
		//Come here only : !isFloatingSystem && (iGS || inGSAS) 
		if(!isFloatingSystem && (inGravityAccelSystem || inGravityDirectSystem)){
			//Logic acceleration here
			if(inDefGravitySystem){
				// Gravity X is subtracted and Y added, so positive gravity X pushes toward smaller
				// screen x.
				speedX -= Gravity.defGrvtX * gravityTime;
				speedY += Gravity.defGrvtY * gravityTime;
			}else{
				speedX -= Gravity.getX() * gravityTime;
				speedY += Gravity.getY() * gravityTime;
			}
			// Rescale the speed back to speedO so that only its direction follows gravity, e.g.
			// (6, 8) with speedO 5 becomes (3, 4).
			if(!inGravityAccelSystem){	//direct system: keep the original speed magnitude
				float speed = (float)Math.sqrt(speedX * speedX + speedY * speedY);
				speedX *= speedO / speed;
				speedY *= speedO / speed;
			}
		}
		
		//Not to remove self if isBounce (bouncing back if reachs the border)
		if(!isBounce){
			if(inDefGravitySystem){
				// Removed only once fully outside on the side gravity pulls toward; an object
				// leaving against gravity stays in the list.
				if(posx<areaX-w/2 && Gravity.defGrvtX>0
						|| posx>areaX+areaW+w/2 && Gravity.defGrvtX<0
						|| posy<areaY-h/2 && Gravity.defGrvtY<0
						|| posy>areaY+areaH+h/2 && Gravity.defGrvtY>0)
					removeSelf();
			}else if(posx<areaX-w/2 && Gravity.getX()>0
				|| posx>areaX+areaW+w/2 && Gravity.getX()<0
				|| posy<areaY-h/2 && Gravity.getY()<0
				|| posy>areaY+areaH+h/2 && Gravity.getY()>0)
			//get outside the drawing area (centainly if not bouncing then)
			removeSelf();
		}
		//回收：系统偏离canvas区域
	}
	
	/**
	 * ontouch objs
	 * @param mx touch x or (-1)
	 * @param my touch y or (-1)
	 */
	public void logic(float mx, float my) {
		logic();
		// Negative mx or my means no touch; the hit box is enlarged by click_scope_add on every
		// side.
		if(mx>=0 && my>=0 && mx > posx - w/2 - click_scope_add && mx < posx + w/2 + click_scope_add && my > posy - h/2 - click_scope_add && my < posy + h/2 + click_scope_add){
			onClick();
		}
	}
	public boolean isIn(int mx, int my, int offx, int offy) {
		// offx and offy are half-extents around the centre; the bounds are exclusive.
		if(Math.abs(mx - posx)<offx && Math.abs(my - posy)<offy)
			return true;
		else
			return false;
	}

	public void onClick(){
	}
	
	//////////////////////Getter & Setter////////////////////
	
	public float getX() {
		return posx;
	}
	public float getY() {
		return posy;
	}
}
