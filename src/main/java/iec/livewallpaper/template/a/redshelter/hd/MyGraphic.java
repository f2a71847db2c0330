/*
 * Draws and animates a layered live-wallpaper scene on a Canvas: a background scaled to the screen
 * width, a girl figure, swaying tree and frame sprites, foreground bitmaps and spawned falling
 * objects. The first paint call only loads bitmaps (init480 or init540, by width), and later calls
 * scale the canvas and draw the layers back to front. logic() schedules wind gusts, runs obj_logic
 * to spawn and move falling objects, and advances the girl and sprites. The spawn rate comes from
 * the static settings, which the static setters change. Touch handlers divide screen coordinates
 * by scaleX to get scene coordinates and leave a pending press for obj_logic to use.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.LocalBgSingle;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.views.LiveWallpaperView;
import iec.livewallpaper.template.views.objects.FallingFlower;
import iec.livewallpaper.template.views.objects.FallingObj;
import iec.livewallpaper.template.views.objects.FallingPetalWithSpeed;
import iec.livewallpaper.template.views.objects.FlowerAnimation;
import iec.livewallpaper.template.views.objects.Girl;
import iec.livewallpaper.template.views.objects.MusicNote;

import java.util.Vector;

public class MyGraphic extends LiveWallpaperView {

	/**
	 * Shared background bitmap, set only by setbg; it stays null until
	 * MyLiveWallpaper.myLiveWallpaper exists.
	 */
	private static Bitmap bg_bit;
	static Bitmap tree;
	static Bitmap frame;
	static Bitmap grass;
	static Bitmap cloud;
	static Bitmap heart;
	static Bitmap star;
	static Bitmap leaf;
	Bitmap yuki;
	static Bitmap treeApple;
	static Bitmap tree2AniBit;
	Bitmap[] starlight;
	
	/**
	 * Static, so the sprites built on the first painted frame are reused by any later MyGraphic;
	 * null entries are checked in logic, startWind and the touch handlers.
	 */
	static FlowerAnimation[] treeAni=new FlowerAnimation[2];
	static FlowerAnimation[] frameAni=new FlowerAnimation[4];
	
	public static int petalNum=8;
	
	public static boolean fallingEnable=false; 
	public static boolean fallingFlowerEnable=false; 
	public static final int falling_obj_size_max=20;
	public static final int falling_obj_num_max=9;
	public static final int falling_obj_spd_max=9;
	private static int falling_obj_num=0;
	private static int falling_obj_size=0;
	/**
	 * Holds the settings value plus one (see setFalling_obj_spd), so it starts at 1.
	 */
	private static int falling_obj_spd=1;
	private static int flowerTypes=1;
	/**
	 * One flag per flower kind, matching petalNum; flowerTypes counts the true entries.
	 */
	private static boolean[] flower_type_on=new boolean[8];
	public static boolean animationEnable=false;
	public static boolean bgEnable=false;
	public static int backgroundId=0;
	/**
	 * Starts at -1 so the first setbg call always decodes.
	 */
	private static int lastBgId=-1;
	public static int treeId=0;
	public static boolean treeEnable=false;
	
	public static boolean wavingFlower=false;
	public static boolean wavingFrame=false;
	
	public final int defBgId=R.drawable.back;  //default background
	/**
	 * @return the falling_obj_num
	 */
	public static int getFalling_obj_num() {
		return falling_obj_num;
	}
	/**
	 * @param fallingObjNum the falling_obj_num to set
	 */
	public static void setFalling_obj_num(int fallingObjNum) {
		falling_obj_num = fallingObjNum;
		lastGenerateTime=-1;
	}
	/**
	 * @return the falling_obj_size
	 */
	public static int getFalling_obj_size() {
		return falling_obj_size;
	}
	/**
	 * @param fallingObjSize the falling_obj_size to set
	 */
	public static void setFalling_obj_size(int fallingObjSize) {
		falling_obj_size = fallingObjSize;
	}
	/**
	 * @return the falling_obj_spd
	 */
	public static int getFalling_obj_spd() {
		return falling_obj_spd;
	}
	/**
	 * @param fallingObjSpeed the falling_obj_spd to set
	 */
	public static void setFalling_obj_spd(int fallingObjSpeed) {
		// Stores one more than the argument and passes that same value to FallingPetalWithSpeed,
		// so a setting of 0 gives speed 1.
		falling_obj_spd = fallingObjSpeed+1;
		FallingPetalWithSpeed.setFallSpeed(fallingObjSpeed+1);
		lastGenerateTime=-1;
		
	}
	/**
	 * @return the flower_type_on
	 */
	public static boolean[] getFlower_type_on() {
		return flower_type_on;
	}
	/**
	 * @param flowerTypeOn the flower_type_on to set
	 */
	public static void setFlower_type_on(boolean[] flowerTypeOn) {
		// The caller's array is kept by reference, so later edits to it change spawning, but
		// flowerTypes is recounted only here; for example
		// {true,false,true,false,false,false,false,false} gives 2.
		flower_type_on = flowerTypeOn;
		flowerTypes=0;
		for (int i = 0; i < flowerTypeOn.length; i++) {
			if(flowerTypeOn[i])flowerTypes++;
		}
		lastGenerateTime=-1;
	}
	/**
	 * @return the flowerTypes
	 */
	public static int getFlowerTypes() {
		return flowerTypes;
	}
	public static void bgChange() {
		// The chosen background is used only when enabled and non-zero; otherwise index 0 is
		// loaded.
		if(bgEnable&&backgroundId!=0)
			setbg(backgroundId);
		else 
			setbg(0);
	}
	private static void setbg(int bgId) {
		// Decodes only when nothing is loaded or the id changed, so calling bgChange on every
		// frame stays cheap; widths up to 480 use imgBgId and wider ones use imgBgId540.
		if (bg_bit == null || lastBgId != bgId) {
			lastBgId = bgId;

			if(MyLiveWallpaper.myLiveWallpaper != null) {
				if(width <= 480) {
					bg_bit = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), LocalBgSingle.imgBgId[bgId]);
				} else {
					bg_bit = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), LocalBgSingle.imgBgId540[bgId]);
				}
			}
			
		}

	}
	MailBox mailBox;
	@Override
	public void paint(Canvas canvas) {
		MyLiveWallpaper.checkStopAni(MyLiveWallpaper.myLiveWallpaper);
		// The first call only loads bitmaps and sets create, so nothing is drawn on that frame.
		if(create){
			if (bg_bit == null) {
				MyGraphic.bgChange();
			}
			if (bg_bit != null) {
				// scaleX maps background width to screen width, and width and height are then
				// rewritten in background pixels; for example a 720-wide screen over a 480-wide
				// background gives scaleX 1.5 and width 480.
				scaleX = (float) width / (float) bg_bit.getWidth();
				width = (int) ((float) width / scaleX);
				height = (int) ((float) height / scaleX);
				
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				canvas.scale(scaleX, scaleX);
				canvas.save();
			}
			
			// Multiplying by scaleX gets back the screen width, which chooses a 1/6 or 1/4
			// horizontal offset for the girl.
			if ((width * scaleX) <= 480) {
				girl.setPos(width / 2 - girl.getWidth() / 6, height
						- cloud.getHeight() - girl.getHeight()
						+ girl.getHeight() / 3);
			} else {
				girl.setPos(width / 2 - girl.getWidth() / 4, height
						- cloud.getHeight() - girl.getHeight()
						+ girl.getHeight() / 3);
			}
		
			
			// The tree positions are in a 480x854 layout and are rescaled in place, so the flag
			// keeps them from being multiplied a second time.
			if(!treeAniPosScaled){
				treeAniPosScaled=true;
				for (int i = 0; i < treeAniPosX.length; i++) {
					treeAniPosX[i] = (int) (treeAniPosX[i] * ((float) width / (float) 480));
				}
				for (int i = 0; i < treeAniPosY.length; i++) {
					treeAniPosY[i] = (int) (treeAniPosY[i] * ((float) height / (float) 854));
				}
			}
			if(treeAni[0]==null){
				flowerAniX=treeAniPosX[0];
				flowerAniW=tree.getWidth();
				flowerAniY=girl.getBottom()-tree.getHeight();
				
				treeAni[0]=new FlowerAnimation(treeAniPosX[0], treeAniPosY[0], tree, 0.79f);
				treeAni[1]=new FlowerAnimation(treeAniPosX[1], treeAniPosY[1], tree, 0.99f);
				for (int i = 0; i < treeAni.length; i++) {
					treeAni[i].rotateType=2;
					treeAni[i].setRotateDeg(8);
					treeAni[i].setRotateSpeed(300);
				}
			}
			
			// Only the values present when frameAni is first built below are read.
			for (int i = 0; i < frameAniPosX.length; i++) {
				frameAniPosX[i] = (int) (frameAniPosX[i] * ((float) width / (float) 480));
			}
			for (int i = 0; i < frameAniPosY.length; i++) {
				frameAniPosY[i] = (int) (frameAniPosY[i] * ((float) height / (float) 854));
			}
			
			if(frameAni[0]==null){
				frameAni[0]=new FlowerAnimation(frameAniPosX[0], frameAniPosY[0], frame, 0.79f);
				frameAni[1]=new FlowerAnimation(frameAniPosX[1], frameAniPosY[1], frame, 0.99f);
				frameAni[2]=new FlowerAnimation(frameAniPosX[2], frameAniPosY[2], frame, 0.69f);
				frameAni[3]=new FlowerAnimation(frameAniPosX[3], frameAniPosY[3], frame, 0.89f);
				for (int i = 0; i < frameAni.length; i++) {
					frameAni[i].rotateType=2;
					frameAni[i].setRotateDeg(4);
					frameAni[i].setRotateSpeed(600);
				}
			}
			
			// The falling area starts above 0 by half the background's extra height; a 1000-high
			// background with height 854 gives a top of -73.
			FallingObj.setFallingArea(0, (-bg_bit.getHeight()/2+height/2), width, height);
			
			// A black fill covers any area the background bitmap does not reach.
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, width, height, paint);
			
			if (bg_bit != null) {
				canvas.drawBitmap(bg_bit, 0, 0, paint);
			}
		
			// When the background is taller than the view, the layers drawn after it move down by
			// a third of the extra height; 1000 against 854 gives 48 with integer division, and
			// the background itself stays in place.
			if (height < bg_bit.getHeight()) {
				canvas.translate(0, (bg_bit.getHeight() - height) / 3);
			}
				//paint start
			canvas.drawBitmap(leaf, 0, height - grass.getHeight()-leaf.getHeight()/2, paint);
			canvas.save();
			canvas.clipRect(0, 0, width, girl.getBottom());
			canvas.restore();
	
			if(girl!=null)
				girl.paint(canvas);
			// Draw order sets the overlap: girl and trees first, then heart, cloud, grass and star
			// over them, then frames, and falling objects on top.
			for (int i = 0; i < treeAni.length; i++) {
				treeAni[i].paint(canvas);
			}
		
			canvas.drawBitmap(heart, 0, height - cloud.getHeight()/2 -heart.getHeight(), paint);
			canvas.drawBitmap(cloud, 0, height - cloud.getHeight(), paint);
			canvas.drawBitmap(grass, 0, height - grass.getHeight(), paint);			
			canvas.drawBitmap(star, 0, star.getHeight()/2, paint);
			
			for (int i = 0; i < frameAni.length; i++) {
				frameAni[i].paint(canvas);
			}
		
			// The list is walked by index and null entries are skipped.
			for (int i = 0; i < FallingObj.list.size(); i++) {
				FallingObj fo = FallingObj.list.get(i);
				if (fo != null) {
					fo.draw(canvas);
				}
			}
			for (int i = 0; i < FallingFlower.list.size(); i++) {
				FallingFlower ff = FallingFlower.list.get(i);
				if (ff != null) {
					ff.draw(canvas);
				}
			}
			
			// This restore pairs with the save made after scaling; Canvas.restore throws
			// IllegalStateException without a matching save, and that exception is ignored here.
			try{
				canvas.restore();
			}catch (Exception e) {
			
			}
			
			if(!MyLiveWallpaper.fullVersion&&MyLiveWallpaper.STOP_ANIMATION){
				// The mail box is created on one frame and painted from the next frame on.
				if(mailBox==null){
					mailBox=new MailBox(MyLiveWallpaper.myLiveWallpaper, MyLiveWallpaper.mg.getHeight()/2);
				}
				else {
					mailBox.paint(canvas);
				}
			}
		}
		else {
			// Bitmap sizes are chosen by the current width, the same threshold setbg uses.
			if(width <= 480) {
				init480();
			} else {
				init540();
			}
			create=true;
		}
		
	}
	/**
	 * The setters reset it to -1, and obj_logic adds the time worth of each spawned batch.
	 */
	static long lastGenerateTime = -1;
	
	/**
	 * Splits strSource into lines no wider than width, as measured by mTextPaint, and breaks at
	 * "\n" when the text before it fits. When strSplit is not empty, each break moves back to just
	 * after the last character found in strSplit. LastLength seeds each search with the previous
	 * line's length so the width search walks only a few steps. Any exception is printed and the
	 * lines found so far are returned. The paint's color is set to white as a side effect.
	 */
	public static  Vector<String> getSubsection(String strSource,int width,
            String strSplit, Paint mTextPaint) {
        Vector<String> vector = new Vector<String>();
        int LastLength = 1;
        try {
            String temp = strSource;
            while (!temp.equals("")) {

                int i = -1;
                i = temp.indexOf("\n");
                // A newline at index 0 leaves i at 0, which adds an empty line and then drops that
                // newline.
                if (i > 0) {
                    int leng = (int) mTextPaint.measureText(temp.substring(0, i));
                    if (leng > width) {
                        i = -1;
                    }
                }
                if (i == -1) {
                    if ((int) mTextPaint.measureText(temp) <= width) {
                        i = temp.length();
                    } else {
                    	int step;
                        // Starting from the previous line length, capped at length-1, it steps
                        // down if that prefix is too wide and up otherwise, until the prefix fits
                        // and one more character would not.
                        i = Math.min(LastLength, temp.length() - 1);
                        if ((int) mTextPaint.measureText(temp.substring(0, i)) > width)
                        	step=-1;
                        else
                        	step=1;
                        if (i < temp.length()) {
                            while (true) {
                                if ((int) mTextPaint.measureText(temp.substring(0, i)) <= width
                                        && (int) mTextPaint.measureText(temp.substring(
                                        0, i + 1)) > width) {
                                    break;
                                }
                                i+=step;
                                if(i==temp.length()){
                                	break;
                                }
                            } 
                        }
                    }
                    // Scans back to the last splitter character; if none is found before the
                    // start, it keeps the width-based break in j.
                    if (!strSplit.equals("")) {

                        int j = i;
                        if (i < temp.length()) {
                            while (true) {

                                if ((strSplit.indexOf(temp
                                        .substring(i - 1, i))) != -1) {
                                    break;
                                }

                                i--;
                                if (i == 0) {
                                    i = j;
                                    break;
                                }
                            }
                        }
                    }
                }
                LastLength = i;
                vector.addElement(temp.substring(0, i));
                
                // Consumes the emitted line and at most one newline after it.
                if (i == temp.length()) {
                    temp = "";
                } else {
                    temp = temp.substring(i);
                    String f = temp.substring(0, 1);
                    if (f.equals("\n")) {
                        temp = temp.substring(1);
                    }
                }
            } // end while

        }
        catch (Exception e) {
            System.out.println("getSubsection:" + e);
        }
        mTextPaint.setColor(Color.WHITE);
        return vector;
    }
	/**
	 * Positions in the 480x854 layout, scaled to the scene once in paint.
	 */
	int[] treeAniPosX={8,125};
	int[] treeAniPosY={509,495};

	int[] frameAniPosX={-5, 80, 190, 370};
	int[] frameAniPosY={730, 750, 740, 760};
	
	boolean treeAniPosScaled=false;
	int tree2AniPosX=320;
	
	/**
	 * Moves the girl's hair and, when enabled, waves the sprites with one shared random strength;
	 * trees get 40 and 20, and frames get 160, 140, 120 and 100 by index. The next gust is due
	 * after this one ends plus Func.getRandom(5000, 10000) ms.
	 */
	public void startWind(int windContinueMil) {
		girl.flyHair(windContinueMil);
		int strength = Func.getRandom(1, 10);
		if(wavingFlower&&treeAni[0]!=null){				
				for (int i = 0; i < treeAni.length; i++) {
					treeAni[i].wave(windContinueMil, 20 * (2-i), 0, strength);
				}	
		}
		if(wavingFrame&&frameAni[0]!=null){
			for (int i = 0; i < frameAni.length; i++) {
				frameAni[i].wave(windContinueMil, 20*(8-i) , 0, strength);
			}
		}
		nextStartWind = System.currentTimeMillis() + windContinueMil+Func.getRandom(5000, 10000);
		
	}
	long nextStartWind=-1;

	public void logic() {
		// The first call only schedules a gust; later calls start one once the scheduled time has
		// passed.
		if (nextStartWind > 0) {
			if(System.currentTimeMillis() - nextStartWind > 0) {
				startWind(Func.getRandom(3000, 7000));
			}
		} else {
			nextStartWind = System.currentTimeMillis() + Func.getRandom(3000, 5000);
		}

		obj_logic();
		if(girl!=null)
		girl.logic();
	  if(treeAni!=null)  
		for (int i = 0; i < treeAni.length; i++) {
			if(treeAni[i]!=null)
				treeAni[i].logic();
		}
	  if(frameAni!=null)
		for (int i = 0; i < frameAni.length; i++) {
			if(frameAni[i]!=null)
			frameAni[i].logic();
		}
	
	}
	
	
	/**
	 * logicCount is a step counter, not wall time: each obj_logic call adds 100.
	 */
	int logicCount=0;
	int lastLogicCount=0;
	private void obj_logic() {
		logicCount+=100;
		
		if (fallingEnable) {

			// lastLogicCount is seeded on the first enabled call so the first gap is zero.
			if(lastLogicCount<=0)lastLogicCount=logicCount;
			int flowerBitId=Func.getRandom(0,1);
			if(flowerTypes>0){
				// A random slot among the enabled kinds is pushed past each disabled kind at or
				// below it. With only kinds 1 and 2 on, flowerTypes is 2; kind 0 is off, so r=1
				// becomes 3 (kind 1) and r=3 becomes 5 (kind 2).
				flowerBitId=Func.getRandom(0,flowerTypes*2-1);
				for (int i = 0; i < flower_type_on.length; i++) {
					if(!flower_type_on[i]){
						if((flowerBitId/2)>=i){
							flowerBitId+=2;
						}
					}
				}
			}
			// A size setting of 0 gives size 0, and 15 gives 1.5.
			float size=0.5f + falling_obj_size/15f;
			if(falling_obj_size==0)
				size=0;
			// Spawn interval in logicCount units; with size 0, count 0 and speed 1 it is
			// 10000*(20/15)/2/1.2, about 5556, so about one batch every 56 calls.
			float milPerFlower=10000f*((20f+size)/15f)/((falling_obj_num*1.6f)+2f)/(falling_obj_spd/5f+1f);
			int num= (int) ((logicCount - lastLogicCount) / milPerFlower);
			
			// The cap limits the burst after a long gap.
			if(num>4)num=4;
			if(num>0){
				
				lastLogicCount=logicCount;
				
				if (stars != null&&flowerBitId<stars.length) {
					int x=0,y=0;
					// Each batch step makes four petals, one entering from each edge of the scene.
					for (int i = 0; i < num; i++) {
						x=Func.getRandom(0, width);
						y=-stars[flowerBitId].getHeight();
						new FallingPetalWithSpeed(x, y, stars[flowerBitId],size).setPetalT(flowerBitId/2);
						
						x=Func.getRandom(0, width);
						y=height+stars[flowerBitId].getHeight();
						new FallingPetalWithSpeed(x, y, stars[flowerBitId],size).setPetalT(flowerBitId/2);
						
						x=-stars[flowerBitId].getWidth();
						y=Func.getRandom(0, height);
						new FallingPetalWithSpeed(x, y, stars[flowerBitId],size).setPetalT(flowerBitId/2);
						
						x=width+stars[flowerBitId].getWidth();
						y=Func.getRandom(0, height);
						new FallingPetalWithSpeed(x, y, stars[flowerBitId],size).setPetalT(flowerBitId/2);
						
					}

				}
				lastGenerateTime += (long) (milPerFlower * num);
			}

			
		}
		
		// A pending press is used once and then cleared; otherwise the drag position is used,
		// which is -1 when nothing is touching.
		float tx=curX;
		float ty=curY;
		if(pressUnhandX>=0&&pressUnhandY>=0){
			tx = pressUnhandX;
			ty = pressUnhandY;
			pressUnhandY=-1;
			pressUnhandX=-1;
		}
		// The index steps back when logic shrinks the list, so the object that moves into the
		// removed slot is not skipped.
		for (int i = 0; i < FallingObj.list.size(); i++) {
			FallingObj fo = FallingObj.list.get(i);
			int s=FallingObj.list.size();
			if (fo != null) {
				fo.logic(tx,ty);
			}
			if(FallingObj.list.size()<s){
				i--;
			}
		}
		for (int i = 0; i < FallingFlower.list.size(); i++) {
			FallingFlower ff = FallingFlower.list.get(i);
			int s=FallingFlower.list.size();
			if (ff != null) {
				ff.logic(tx,ty);
			}
			if(FallingFlower.list.size()<s){
				i--;
			}
		}
		
		if(fallingFlowerEnable){
			// One snow petal every 1300 units, which is every 13 obj_logic calls; petal type -1
			// keeps it apart from the star kinds.
			if(yuki!=null&&(logicCount-lastsnow)>1300){
				lastsnow=logicCount;
				
				float size=Func.getRandom(3, 10)/5f;
				int x=Func.getRandom(0, width);
				int y=-yuki.getHeight();
				FallingPetalWithSpeed fpls = new FallingPetalWithSpeed(x, y, yuki,size,(Func.getRandom(0, 20)-10)/12f,Func.getRandom(15, 30)/15f);
				fpls.setPetalT(-1);
				fpls.setGravityTime(0.1f);
			}
		}
	}
	
	int flowerAniY=-1,flowerAniW=0,flowerAniX=-1;
	
	/**
	 * Loops obj_logic forever, sleeping the refresh interval; an interrupt is printed and the loop
	 * goes on. It shares logicCount and the lists with logic(), so both advance them when both
	 * run.
	 */
	Runnable generater = new Runnable() {
		public void run() {
			while (true) {
				obj_logic();
	             try {
	                 Thread.sleep(MyLiveWallpaper.getRefreshMillis());
	         } catch (InterruptedException e) { 
	                 e.printStackTrace();
	         }
			}
		}
	};
	
	static int lastsnow=-1;
	
	public static boolean flowerAniPetal=false;
	
	
	public void shakeFlower(boolean failed){
	}
	public static void setFlowerAniPetal(boolean flowerAniPetal) {
		MyGraphic.flowerAniPetal = flowerAniPetal;
	}
	
	public MyGraphic() {
	}
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Two slots per kind, both cut from the same column of the strip; flowerBitId/2 gives the
	 * kind.
	 */
	Bitmap[] stars = new Bitmap[petalNum*2];
	
	int x = 250, y = 250;
	
	FallingFlower ff = null;
	
	/**
	 * Loads the smaller bitmap set; the starlight image is split into left and right halves, and
	 * the stars strip into petalNum equal columns, so a 400-wide strip gives 50-wide pieces.
	 */
	public void init480(){
		tree = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.tree);
		frame = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.frame);
		cloud = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.cloud);
		grass = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.grass);
		heart = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.heart);
		star = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.star);
		leaf = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.leaf);
		yuki = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.yuki);
		Bitmap bit = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.starlight);
		starlight = new Bitmap[2];
		starlight[0] = Bitmap.createBitmap(bit, 0, 0, bit.getWidth()/2, bit.getHeight());
		starlight[1] = Bitmap.createBitmap(bit, bit.getWidth()/2, 0, bit.getWidth()/2, bit.getHeight());
		bit = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.stars);
		for (int i = 0; i < petalNum; i++) {
			stars[i*2+0] = Bitmap.createBitmap(bit, bit.getWidth()/petalNum*i, 0, bit.getWidth()/petalNum, bit.getHeight());
			stars[i*2+1] = Bitmap.createBitmap(bit, bit.getWidth()/petalNum*i, 0, bit.getWidth()/petalNum, bit.getHeight());
		}
		Girl.initGirlDatas480();
	}
	
	/**
	 * Same steps as init480 with the larger bitmaps.
	 */
	public void init540(){
		tree = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_tree);
		frame = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_frame);
		cloud = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_cloud);
		grass = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_grass);
		heart = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_heart);
		star = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_star);
		leaf = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_leaf);
		yuki = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_yuki);
		Bitmap bit = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_starlight);
		starlight = new Bitmap[2];
		starlight[0] = Bitmap.createBitmap(bit, 0, 0, bit.getWidth()/2, bit.getHeight());
		starlight[1] = Bitmap.createBitmap(bit, bit.getWidth()/2, 0, bit.getWidth()/2, bit.getHeight());
		bit = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.a_540_stars);
		for (int i = 0; i < petalNum; i++) {
			stars[i*2+0] = Bitmap.createBitmap(bit, bit.getWidth()/petalNum*i, 0, bit.getWidth()/petalNum, bit.getHeight());
			stars[i*2+1] = Bitmap.createBitmap(bit, bit.getWidth()/petalNum*i, 0, bit.getWidth()/petalNum, bit.getHeight());
		}
		Girl.initGirlDatas540();
	}
	
	Girl girl = new Girl(200, 200);
	
	float scaleX = 1f;	
	
	
	float cloudS=1.8507022f;
	float girl_bottom=1.2625f;

	boolean create=false;
	
	String tip="This application shall now do a one-time license verification. If successful, you will not see this message again. Please turn on your mobile internet access and press \"Setting...\". If you have any concerns, please email support@wallpaper-studio.example. \nThank you.";
	Vector<String> lines=new Vector<String>();	
	
	byte now_time = 1;
	byte TIME_SUNRISE = 0;
	byte TIME_DAY = 1;
	byte TIME_SUNSET = 2;
	byte TIME_NIGHT = 3;

	float startX=-1;
	float startY=-1;
	float curX=-1;
	float curY=-1;
	/**
	 * Press position left for the next obj_logic call, -1 when none is pending.
	 */
	float pressUnhandX = -1;
	float pressUnhandY = -1;
	boolean away = false;
	@Override
	protected void pointerPressed(float x, float y) {
		float x1, y1;
		x1 = x / scaleX;
		y1 = y / scaleX;
		startX = x1;
		curX = x1;
		pressUnhandX = x1;
		startY = y1;
		curY = y1;
		pressUnhandY = y1;
		
		if(starlight != null && starlight[0] != null) {
			for (int i = 0; i < treeAni.length; i++) {
				if(treeAni[i]!=null){
					treeAni[i].touch(x1, y1);
				}
			}
		
			for (int i = 0; i < treeAni.length; i++) {
				if(treeAni[i] != null) {
					// touchedTree ends as the last tree that reports a hit.
					if(treeAni[i].touch(x1, y1)) {
						touchedTree = i;
					}
				}
				
					
			}
			
			new MusicNote(x1, y1, 1f, 50, starlight[1]);
			new MusicNote(x1, y1, 1f, 50, starlight[0]);
			
			new MusicNote(x1, y1, 1f, 50, starlight[1]);
			new MusicNote(x1, y1, 1f, 50, starlight[0]);
			new MusicNote(x1, y1, 1f, 50, starlight[Func.getRandom(0, 1)]);
		}

	}

	int touchedTree=0;
	@Override
	protected void pointerDragged(float x, float y) {
		float x1, y1;
		x1 = x / scaleX;
		y1 = y / scaleX;
		curX = x1;
		curY = y1;
		if(starlight != null && starlight[0] != null) {
			// Moving more than a twentieth of the width or height (24 units on a 480-wide scene)
			// marks the gesture as a drag, so its release is not a tap.
			if (Math.abs(x1 - startX) > width / 20
					|| Math.abs(y1 - startY) > height / 20) {
				away = true;
			}
			// During a drag, trees respond and sparks appear only while a falling effect is on.
			if(fallingEnable || fallingFlowerEnable) {
				for (int i = 0; i < treeAni.length; i++) {
					if(treeAni[i]!=null){
						treeAni[i].touch(x1, y1);
					}
				}
				
				new MusicNote(x1, y1, 1f, 50, starlight[1]);
				new MusicNote(x1, y1, 1f, 50, starlight[0]);
			}
		}

	}

	@Override
	protected void pointerReleased(float x, float y) {
		float x1, y1;
		x1 = x / scaleX;
		y1 = y / scaleX;
		curX = -1;
		curY = -1;
	
		if (Math.abs(x1 - startX) > width / 20
				|| Math.abs(y1 - startY) > height / 20) {
			away = true;
		}
		
		// Taps pass to the girl; in the limited mode a tap inside the mail box opens the settings,
		// with FLAG_ACTIVITY_NEW_TASK, which Android requires when the caller is not an Activity.
		if(!away && girl != null) {
			girl.onClick(x1, y1);
			if(!MyLiveWallpaper.fullVersion&&MyLiveWallpaper.STOP_ANIMATION){
				if (mailBox != null && x1>mailBox.x && x1<mailBox.x+mailBox.w && y1>mailBox.y && y1<mailBox.y+mailBox.h) {   //open settings
					MyLiveWallpaper.myLiveWallpaper.startActivity(
							new Intent(MyLiveWallpaper.myLiveWallpaper, SettingsActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							);
				}
			}
		}
		// Cleared so the next gesture starts as a tap.
		away = false;
	}
}
