/*
 * A bitmap ball that, while isRoll is set, moves by its speed each frame, spins, and bounces off
 * the edges of a rectangular area. A wall hit mirrors the position and reverses that speed
 * component; reaching the right edge also clears isRoll, so logic() does nothing until isRoll is
 * set again. draw() skips the ball once its center is more than half its size outside the area.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import iec.livewallpaper.template.a.redshelter.hd.Func;

/***
 * 滚动的球(扩展了滚动效果) *
 */
public class RollingBall{

	static Paint paint = new Paint();
	float posx = 0, posy = 0;// 当前图片所在坐标
	float w = 0, h = 0;// 图片宽高
	float areaX = 0, areaY = 0, areaW = 0, areaH = 0;// 飞行区域
	float speedX = 0, speedY = 0;

	boolean isRotate = true;// 是否旋转
	float rotateDg = 0;// 当前旋转角度
	float rotateSpeed = 4;// 旋转速度/帧
	public boolean isCounterclockwise = false;// 旋转是否逆时针
	public boolean isRoll = false;

	float gravityTime = 1;// 重力时间

	final float scaleSize;

	Bitmap myBitmap = null;

	public RollingBall(float x, float y, float speedX, float speedY, Bitmap bit, float size) {
		this.posx = x;
		this.posy = y;
		this.speedX = speedX;
		this.speedY = speedY;

		if (size > 0) {
			scaleSize = size;
		} else {
			// Without a positive size the scale is getRandom(3, 15) / 4, e.g. 3 gives 0.75.
			scaleSize = Func.getRandom(3, 15) / 4f;
		}

		myBitmap = bit;
		if (myBitmap != null) {
			// w and h hold the scaled size used for culling and bouncing.
			w = myBitmap.getWidth() * scaleSize;
			h = myBitmap.getHeight() * scaleSize;
		}
	}

	public void setFallingArea(float w, float h) {
		areaX = 0;
		areaY = 0;
		areaW = w;
		areaH = h;
	}

	public void setFallingArea(float x, float y, float w, float h) {
		areaX = x;
		areaY = y;
		areaW = w;
		areaH = h;
	}

	public float getScale() {
		return scaleSize;
	}

	public void draw(Canvas g) {
		if (myBitmap == null) {
			return;
		}

		if (posx < areaX + areaW + w / 2 && posx > areaX - w / 2
				&& posy < areaY + areaH + h / 2 && posy > areaY - h / 2) {
		} else {
			return;
		}

		if (scaleSize != 1 && scaleSize > 0) {
			g.save();
			g.scale(scaleSize, scaleSize, posx, posy);
		}

		if (isRotate) {
			if (rotateDg > 0) {
				g.save();
				g.rotate(rotateDg, posx, posy);
			} else if (rotateDg < 0) {
				g.save();
				g.rotate(rotateDg, posx, posy);
			}
		}

		// The canvas is already scaled about the center, so the unscaled size is what centers the
		// bitmap.
		g.drawBitmap(myBitmap, posx - myBitmap.getWidth() / 2, posy
				- myBitmap.getHeight() / 2, paint);

		if (isRotate && rotateDg != 0) {
			g.restore();
		}

		if (scaleSize != 1 && scaleSize > 0)
			g.restore();

	}

	public void logic(float fx, float fy) {
	}

	public void logic() {
        if (!isRoll) {
            return;
        }
		// 图片移动
		if (speedX != 0 || speedY != 0) {
				posx += speedX;
				posy += speedY;

		}

		// 效果的时间逻辑
		{
			// 自旋转逻辑
			if (isRotate) {
				rotateDg += rotateSpeed;
				// Only angles at or above 360 are wrapped.
				if (rotateDg >= 360) {
					rotateDg = rotateDg % 360;
				}
			}

			if (speedX != 0) {
				if (posx < areaX + w / 2) {
					// Reflects about the left limit areaX + w / 2: with areaX 0 and w 20, posx 6
					// becomes 14.
					posx = areaX * 2 + w - posx;
					speedX = -speedX;
					// Spin direction flips on a bounce only when isCounterclockwise is set.
					if (isCounterclockwise) {
						rotateSpeed = -rotateSpeed;
					}
				} else if (posx > areaX + areaW - w / 2) {
					// Reflects about the right limit: with the area ending at 480 and w 20, posx
					// 475 becomes 465.
					posx = (areaX + areaW) * 2 - w - posx;
					speedX = -speedX;
                    isRoll = false;
					if (isCounterclockwise) {
						rotateSpeed = -rotateSpeed;
					}
				}
			}

			if (speedY != 0) {
				if (posy < areaY + h / 2) {
					posy = areaY * 2 + h - posy;
					speedY = -speedY;
					if (isCounterclockwise) {
						rotateSpeed = -rotateSpeed;
					}
				} else if (posy > areaY + areaH - h / 2) {
					posy = (areaY + areaH) * 2 - h - posy;
					speedY = -speedY;
					if (isCounterclockwise) {
						rotateSpeed = -rotateSpeed;
					}
				}
			}
		}

	}
	/**
	 * 判断是否在中心点附近的矩形区域内.
	 * @param x 中心点x
	 * @param y 中心点y
	 * @param offx 左右偏移
	 * @param offy 上下偏移
	 */
	public boolean isIn(int x, int y, int offx, int offy) {
		// Strict box test around the ball center.
		return (Math.abs(x - posx) < offx) && (Math.abs(y - posy) < offy);
	}

	public float getX() {
		return posx;
	}

	public float getY() {
		return posy;
	}

}
