/*
 * Draws an animated character built from separately positioned bitmaps (hair, body, head, eyes, a
 * head ornament and an umbrella) on a canvas at a set position. The bitmaps are static and shared
 * by every instance: the constructor loads the 480 set on first use, and the 540 loader replaces
 * them. logic() advances the head sway, the hair-wave frame and eye blinking from the clock, and
 * paint() then reads headRotate, hairId and eyeId to choose frames and rotations. shakeHead(),
 * onClick() and flyHair() only start animations, which logic() then plays out over later frames.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.Func;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.HeadFlower;

public class Girl {

	static Bitmap body = null;
	static Bitmap head = null;
	static Bitmap eyes = null;
	static Bitmap hair = null;
	static Bitmap umbrella = null;
	static Bitmap head_flower = null;
	static Bitmap hand_flower = null;
	/**
	 * Sheet of three ornament images stacked vertically; head_flower is one strip cut from it, a
	 * third of its height.
	 */
	static Bitmap headFlowers;

	/**
	 * Index into HeadFlower.imgBgId, whose value picks the strip row.
	 */
	public static int headflowerId = 0;
	/**
	 * 是否使用桃花头饰
	 */
	public static boolean hfEnable = false;

	private static boolean headFlowerRotate = false, headRotateAni = false;
	private static boolean hairAni = true;
	int posX = 0, posY = 0;

	int girlW = 0, girlH = 0;

	/**
	 * 真实身体图片的宽
	 */
	int bodyW = 0;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 头发的中心位置
	 */
	float hairCenterX = 0.6621622f, hairCenterY = 27f / 108f;
	/**
	 * 身体中心与头发中心的差距. 比例公式: (中心点-其他图片中心点)/该图片的宽(高).
	 */
	float body_hair_off_x = 1f / 24;
	float body_hair_off_y = 16f / 56;
	/**
	 * 动物身体中心的偏移.
	 */
	float animal_body_off = 11f / 138;

	/**
	 * 眼睛中心与头部的差距. 比例公式: (中心点-其他图片中心点)/该图片的宽(高).
	 */
	float eye_off_x = -0.23f, eye_off_y = 2.5f / 28;

	/**
	 * 头饰相对头部的偏移
	 */
	float head_flower_off_x = 0.01f, head_flower_off_y = -1.0535715f;

	float hand_yoff = -0.5272727f;
	float hand_xoff = 0;
	float umbrella_off_x = 0.06666667f, umbrella_off_y = 7 / 30f;
	
	int hairId = 0;
	int eyeId = 0;

	public Girl(int x, int y) {
		if (body == null) {
			// Loads the shared bitmaps only once, so a set already loaded by initGirlDatas540 is
			// kept; MyLiveWallpaper.myLiveWallpaper must already exist.
			initGirlDatas480();
		}

		posX = x;
		posY = y;
		bodyW = body.getWidth();
		int h = hair.getHeight();

		// Top of the body: hair center plus the body-hair offset, both as fractions of the hair
		// height; paint computes the same value.
		float bodyY = hairCenterY * h + body_hair_off_y * h;
		// hand_yoff is negative, so subtracting it adds about half a pixel; the width is one hair
		// frame, because the hair sheet holds four frames side by side.
		girlH = (int) (body.getHeight() + bodyY - hand_yoff);
		girlW = hair.getWidth() / 4;
	}

	public static void initGirlDatas480() {
		body = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.body);
		head = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.head);
		eyes = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.eyes);
		hair = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.hair);

		umbrella = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.umbrella);

		headFlowers = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.head_flower);
		// Strip top = (sheet height / 3) * imgBgId[headflowerId]; e.g. a 300 px sheet with imgBgId
		// 2 gives the strip from y 200 to 300.
		head_flower = Bitmap.createBitmap(headFlowers, 0,
				(headFlowers.getHeight() / 3) * HeadFlower.imgBgId[headflowerId],
				headFlowers.getWidth(), headFlowers.getHeight() / 3);
	}
	
	public static void initGirlDatas540() {
		body = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.a_540_body);
		head = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.a_540_head);
		eyes = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.a_540_eyes);
		hair = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.a_540_hair);
	
		umbrella = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.a_540_umbrella);

		headFlowers = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper
				.getResources(), R.drawable.a_540_head_flower);
		head_flower = Bitmap.createBitmap(headFlowers, 0,
				(headFlowers.getHeight() / 3) * HeadFlower.imgBgId[headflowerId],
				headFlowers.getWidth(), headFlowers.getHeight() / 3);
	}
	
	public static void hfChange() {
		// Falls back to index 0 when the ornament is disabled or no id is chosen.
		if (hfEnable && headflowerId != 0) {
			sethf(headflowerId);
		} else {
			sethf(0);
		}
	}

	private static void sethf(int index) {
		if (headFlowers != null) {
			head_flower = Bitmap.createBitmap(headFlowers, 0,
					(headFlowers.getHeight() / 3) * HeadFlower.imgBgId[index],
					headFlowers.getWidth(), headFlowers.getHeight() / 3);
		}
	}

	/**
	 * 角色高
	 */
	public int getHeight() {
		return girlH;
	}

	public int getWidth() {
		return girlW;
	}

	public int getBottom() {
		return posY + girlH;
	}

	public void setPos(int x, int y) {
		posX = x;
		posY = y;
	}

	public void paint(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.translate(posX, posY);
		
		// Read once so every part in this frame uses the same angle.
		int headRotate = this.headRotate;
		
		// ------ 头发 ------
		int w = hair.getWidth() / 4;
		int h = hair.getHeight();
		
		float bodyY = hairCenterY * h + body_hair_off_y * h;
		int x = w / 18, y = 0;
		// Column hairId of the four-frame hair sheet, so hairId must stay in 0..3.
		Rect src = new Rect(hairId * w, 0, (hairId + 1) * w, h);
		RectF dst = new RectF(x, y, x + w, y + h);
		
		if (headRotate != 0) {// 旋转
			canvas.save();
			// Hair pivots about its center x at the body top, the same pivot the head uses below.
			canvas.rotate(headRotate, (int) (hairCenterX * w), bodyY);
			paint.setAntiAlias(true);
		}
		canvas.drawBitmap(hair, src, dst, paint);
		if (headRotate != 0) {// 旋转
			canvas.restore();
		}
		x = (int) (hairCenterX * w);
		y = (int) (bodyY);
		w = body.getWidth();
		h = body.getHeight();
		// Body is centered on the hair center x, shifted by body_hair_off_x of its own width.
		canvas.drawBitmap(body, x + body_hair_off_x * w - w / 2, y, paint);
		
		// h is still the body height here, so the head top sits body_hair_off_y of the body height
		// above bodyY.
		y = (int)(bodyY - h * body_hair_off_y);
		w = head.getWidth();
		h = head.getHeight();
		
		// This save stays open until after the eyes, so head, ornament and eyes turn together.
		if (headRotate != 0) {//头旋转
			canvas.save();
			canvas.rotate(headRotate, x, bodyY);
			paint.setAntiAlias(true);
		}
		canvas.drawBitmap(head, x - w / 3, y, paint);
		
		boolean fRotate = headFlowerRotate;
		if (fRotate) {// 头饰旋转
			canvas.save();
			// One full turn every 20 s in whole degrees: 5000 ms into the cycle gives 5000 * 360 /
			// 20000 = 90.
			float degree = (System.currentTimeMillis() % 20000 * 360) / 20000;
			canvas.rotate(degree, x + w * head_flower_off_x + head_flower.getWidth() / 2, 
					y + h * head_flower_off_y + head_flower.getHeight() / 2);
		}
		
		if (head_flower == null) {
			hfChange();
		}
		canvas.drawBitmap(head_flower, x + w * head_flower_off_x, y + h * head_flower_off_y, paint);
		if (fRotate) {
			canvas.restore();
		}

		// 眼睛

		x = (int)(x + eye_off_x * w);
		y = (int)(y + eye_off_y * h);

		w = eyes.getWidth();
		// Eye sheet has two frames stacked vertically; eyeId 0 or 1 picks the row.
		h = eyes.getHeight() / 2;
		src = new Rect(0, eyeId * h, w, (eyeId + 1) * h);
		RectF dst1 = new RectF(x, y, x + w, y + h);
		canvas.drawBitmap(eyes, src, dst1, paint);
		
		if (headRotate != 0) {// 旋转
			canvas.restore();
		}

		// Drawn after the head rotation is restored, so the umbrella never sways; its bottom sits
		// umbrella_off_y of its own height below bodyY.
		canvas.drawBitmap(umbrella, umbrella.getWidth() * umbrella_off_x, bodyY - umbrella.getHeight() + umbrella.getHeight() * umbrella_off_y, paint);
		
		canvas.restore();
	}

	public static void setHeadFlowerRotate(boolean headFlowerRotate) {
		Girl.headFlowerRotate = headFlowerRotate;
	}

	public static void setHeadRotateAni(boolean headRotateAni) {
		Girl.headRotateAni = headRotateAni;
	}

	public static void setHairAni(boolean hairAni) {
		Girl.hairAni = hairAni;
	}

	/**
	 * Current head angle in degrees, written by logic and read by paint.
	 */
	private int headRotate = 0;

	private int rotateDeg = 10;
	/**
	 * -1 when idle; otherwise the frame of a sway that runs from 0 to rotateDeg * 4.
	 */
	private int rotateFrameId = -1;
	
	private int hairAniTime = 500;
	private boolean eyesAni = true;
	private int eyes_open_mil = 1500, eyes_close_mil = 300;
	
	private long next_eye_mil = 0;
	private long next_hair_mil = -1;
	/**
	 * Milliseconds of hair waving requested by flyHair.
	 */
	private int waveContinue = 0;
	
	public void logic() {
		//头取向的动画
		if (rotateFrameId >= 0) {
			// Triangle wave over 41 frames with rotateDeg 10: frame 0 gives 0, frame 10 gives -10,
			// 20 gives 0, 30 gives +10 and 40 gives 0.
			headRotate = rotateFrameId - rotateDeg * 2;
			if (headRotate <= -rotateDeg) {
				headRotate = rotateDeg * -2 - headRotate;
			} else if (headRotate >= rotateDeg) {
				headRotate = rotateDeg * 2 - headRotate;
			}
			rotateFrameId ++;
			if (rotateFrameId > rotateDeg * 4) {
				rotateFrameId = -1;
				
				// With auto-sway on, the next sway is scheduled 5 to 10 s later through
				// nextHeadRotateAniMil.
				if (headRotateAni) {
					nextHeadRotateAniMil = System.currentTimeMillis()
							+ Func.getRandom(5000, 10000);
				}
				headRotate = 0;
			}
		}
		// Fires once when the scheduled time has passed, then disarms the timer.
		if (nextHeadRotateAniMil > 0
				&& (nextHeadRotateAniMil - System.currentTimeMillis()) < 0) {
			shakeHead();
			nextHeadRotateAniMil = -1;
		}
		

		// ------------- hair -------------
		if (hairAni) {
			if (next_hair_mil > 0
					&& (next_hair_mil < System.currentTimeMillis())) {
				// Frame count n since flyHair, one per hairAniTime ms: n 0..3 is used as is, 4..6
				// play back as 2, 1, 0, and from 7 the frames cycle 1, 2, 3.
				hairId = (int)((System.currentTimeMillis() - next_hair_mil) / hairAniTime);

				if (hairId > 3 && hairId < 7) {
					hairId = 6 - hairId;
				} else if (hairId * hairAniTime > waveContinue) {
					if ((hairId-1) % 3 == 0) {
						next_hair_mil = -1;
						hairId = 0;
					} else {
						hairId--;
						hairId %= 3;
						hairId++;
					}
				} else if (hairId >= 7){
					hairId--;
					hairId %= 3;
					hairId++;
				}

			}
		} else {
			hairId = 0;
		}

		if (hairId >= 7) {
			hairId = 0;
		}

		// ------------- eyes -------------

		if (eyesAni) {
			// The first call starts with the eyes open for eyes_open_mil.
			if (next_eye_mil == 0) {
				eyeId = 0;
				next_eye_mil = System.currentTimeMillis() + eyes_open_mil;
			}
			if (System.currentTimeMillis() > next_eye_mil) {
				// Alternates open for 1500 ms and closed for 300 ms.
				if (eyeId == 0) {
					eyeId = 1;
					next_eye_mil = System.currentTimeMillis() + eyes_close_mil;
				} else {
					eyeId = 0;
					next_eye_mil = System.currentTimeMillis() + eyes_open_mil;
				}
			}
		}

	}

	private long nextHeadRotateAniMil = -1;

	public void shakeHead() {
		// Ignored while a sway is running or when head sway is disabled.
		if (rotateFrameId < 0 && headRotateAni) {
			rotateFrameId = 0;
		}
	}

	/**
	 * 飞舞头发.
	 * 
	 * @param waveContinue
	 *            持续时间
	 */
	public void flyHair(int waveContinue) {
		// Starts the wave now; logic measures hair frames from this time.
		next_hair_mil = System.currentTimeMillis();
		this.waveContinue = waveContinue;
	}

	public void onClick(float x, float y) {
		float dx = x - posX;
		float dy = y - posY;
		
		// Hit test against the box starting at posX, posY, with exclusive edges.
		if (dx > 0 && dx < girlW && dy > 0 && dy < girlH) {
			shakeHead();
		}
	}

}
