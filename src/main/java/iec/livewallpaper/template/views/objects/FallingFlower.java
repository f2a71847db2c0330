/*
 * Simulates sprites that fall, drift or bounce inside a shared rectangular area, all tracked in
 * one static list. Each logic call moves the sprite, spins it, optionally decays its speed,
 * reflects it off the edges when bouncing, applies gravity, and removes it once it passes the edge
 * gravity pushes toward. Gravity runs in one of two exclusive modes: accel adds gravity to
 * velocity, direct keeps the speed magnitude fixed so gravity only turns direction. The area
 * starts as all zeros until setFallingArea sets it.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import iec.livewallpaper.template.a.redshelter.hd.Func;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

import java.util.ArrayList;

public class FallingFlower {
    /**
     * Selects the Gravity.defGrvt fields rather than Gravity.getX and getY for every gravity read
     * in this class.
     */
    public static boolean inDefGravitySystem = false;
    public static ArrayList<FallingFlower> list = new ArrayList<FallingFlower>();
    static float areaX = 0, areaY = 0, areaW = 0, areaH = 0;
    static boolean inGravityDirectSystem = false;
    static boolean inGravityAccelSystem = false;
    static Paint paint = new Paint();
    float posx = 0, posy = 0, w = 0, h = 0;
    float weight = 0;
    /**
     * Initial speed magnitude; direct mode rescales the velocity back to this value on each call.
     */
    float speedO = 0;
    boolean isFloatingSystem = false;
    boolean inWindSystem = false;
    boolean isRotate = true;
    Bitmap myBitmap;
    /**
     * Per-call speed multiplier set by setWeight, used only when isSlowDown is set.
     */
    private float slowRate = 1;
    /**
     * Extra pixels added on every side of the sprite box when testing a tap in logic(x, y).
     */
    private int click_scope_add = 20;
    float minSpeed = 2;
    float speedX = 2, speedY = 1;
    boolean isBounce = false;
    boolean isSlowDown = false;
    float rotateDg = 0, rotateSpeed = 4;
    /**
     * A cap of 0 disables the list limit checked in the constructor.
     */
    private int maxObjs = 0;
    boolean removeFirstIfMax = true;
    boolean removed = false;

    float gravityTime = 1;
    boolean isShake = false;

    final float scaleSize;

    public FallingFlower(float x, float y, float speedX, float speedY, Bitmap bit, float size) {
        this.posx = x;
        this.posy = y;
        this.speedX = speedX;
        this.speedY = speedY;
        // A size of 0 or less picks a random scale of Func.getRandom(3, 15) / 4, so 6 gives 1.5.
        if (size > 0)
            scaleSize = size;
        else
            scaleSize = Func.getRandom(3, 15) / 4.0f;

        myBitmap = bit;
        // Over the cap, the new sprite is added and the oldest one at index 0 is dropped when
        // removeFirstIfMax is set; otherwise it is not added at all.
        if (maxObjs > 0 && list.size() > maxObjs) {
            if (removeFirstIfMax) {
                addToList();
                list.remove(0);
            }
        } else
            addToList();

        speedO = (float) Math.sqrt(speedX * speedX + speedY * speedY);
        // Direct mode points the initial velocity along gravity at the same speed: speeds 3 and 4
        // (speedO 5) with gravity (0, 2) become (0, 5). The X component is negated, matching the
        // subtraction in logic.
        if (inGravityDirectSystem) {
            if (inDefGravitySystem) {
                float gravityO = (float) Math.sqrt(Gravity.defGrvtX * Gravity.defGrvtX
                        + Gravity.defGrvtY * Gravity.defGrvtY);
                this.speedX = -speedO * Gravity.defGrvtX / gravityO;
                this.speedY = speedO * Gravity.defGrvtY / gravityO;
            } else {
                float gravityO = (float) Math.sqrt(Gravity.getX() * Gravity.getX()
                        + Gravity.getY() * Gravity.getY());
                this.speedX = -speedO * Gravity.getX() / gravityO;
                this.speedY = speedO * Gravity.getY() / gravityO;
            }
        }
    }

    public static boolean isInGravityDirectSystem() {
        return inGravityDirectSystem;
    }

    /**
     * Turning either mode on turns the other off, so these setters leave at most one mode active.
     */
    public static void setInGravityDirectSystem(boolean inGravityDirectSystem) {
        FallingFlower.inGravityDirectSystem = inGravityDirectSystem;
        if (inGravityDirectSystem)
            inGravityAccelSystem = false;
    }

    public static boolean isInGravityAccelSystem() {
        return inGravityAccelSystem;
    }

    public static void setInGravityAccelSystem(boolean inGravitySystem) {
        FallingFlower.inGravityAccelSystem = inGravitySystem;
        if (inGravityAccelSystem)
            inGravityDirectSystem = false;
    }

    public FallingFlower(float x, float y, Bitmap bit) {
        // Random speeds come from Func.getRandom(45, 60) / 10, so 52 gives 5.2 per call.
        this(x, y, Func.getRandom(45, 60) / 10.0f, Func.getRandom(45, 60) / 10.0f, bit);
        setWeight(Func.getRandom(2, 8));
    }

    public FallingFlower(float x, float y, Bitmap bit, float size) {
        this(x, y, Func.getRandom(45, 60) / 10.0f, Func.getRandom(45, 60) / 10.0f, bit, size);
    }

    public FallingFlower(float x, float y, float speedX, float speedY, Bitmap bit) {
        this(x, y, speedX, speedY, bit, 1);
    }

    /**
     * The scaled size is computed before listing so bounds checks can use it; a null bitmap leaves
     * w and h at 0.
     */
    private void addToList() {
        if (myBitmap != null) {
            w = myBitmap.getWidth() * scaleSize;
            h = myBitmap.getHeight() * scaleSize;
        }
        list.add(this);
    }

    /**
     * Weight clamps to the range 0 through 19, so slowRate = 1 - weight/20 runs from 1 down to
     * 0.05; weight 8 gives 0.6 per call.
     */
    void setWeight(float Weight) {
        this.weight = Weight;
        if (weight < 0)
            weight = 0;
        if (weight >= 20)
            weight = 19;
        slowRate = 1 - weight / 20.0f;
    }

    static FallingFlower getObjAt(int index) {
        return index < list.size() ? list.get(index) : null;
    }

    public synchronized void removeSelf() {
        if (!removed) {
            removed = true;
            if (list.size() > 0)
                list.remove(this);

        }
    }

    public static void setFallingArea(float w, float h) {
        areaX = 0;
        areaY = 0;
        areaW = w;
        areaH = h;
    }

    public static void setFallingArea(float x, float y, float w, float h) {
        areaX = x;
        areaY = y;
        areaW = w;
        areaH = h;
    }

    public float getScale() {
        return scaleSize;
    }

    public void draw(Canvas g) {
        if (myBitmap == null)
            return;
        // Draws only while the centre is within half a sprite of the area. The bitmap is drawn at
        // its unscaled size, centred on the position, and the canvas scale about that point
        // applies scaleSize.
        if (posx < areaX + areaW + w / 2 && posx > areaX - w / 2 && posy < areaY + areaH + h / 2
                && posy > areaY - h / 2) {
            if (scaleSize != 1 && scaleSize > 0) {
                g.save();
                g.scale(scaleSize, scaleSize, posx, posy);
            }
            if (isRotate && rotateDg > 0) {
                g.save();
                g.rotate(rotateDg, posx, posy);
            }
            g.drawBitmap(myBitmap, posx - myBitmap.getWidth() / 2,
                    posy - myBitmap.getHeight() / 2, paint);
            if (isRotate && rotateDg > 0)
                g.restore();
            if (scaleSize != 1 && scaleSize > 0) {
                g.restore();
            }
        }
    }

    public void logic() {
        if (speedX != 0 || speedY != 0) {
            this.posx += speedX;
            this.posy += speedY;
        }


        if (isRotate) {
            rotateDg += rotateSpeed;
            if (rotateDg >= 360)
                rotateDg = rotateDg % 360;
        }
        if (isSlowDown) {
            float speedTotal = (float) Math.sqrt(speedX * speedX + speedY * speedY);
            // Once the speed falls below minSpeed (2 by default), the sprite stops instead of
            // decaying forever.
            if (speedTotal < minSpeed) {
                speedX = speedY = 0;
            } else {
                speedX *= slowRate;
                speedY *= slowRate;
            }
        }


        if (isBounce) {
            // Reflects the position across the inset edge and flips that speed, handling only one
            // edge per call through else-if; with areaX 0 and w 40, posx 15 becomes 25.
            if (posx < areaX + w / 2) {
                posx = areaX * 2 + w - posx;
                speedX = -speedX;
            } else if (posx > areaX + areaW - w / 2) {
                posx = (areaX + areaW) * 2 - w - posx;
                speedX = -speedX;
            } else if (posy < areaY + h / 2) {
                posy = areaY * 2 + h - posy;
                speedY = -speedY;
            } else if (posy > areaY + areaH - h / 2) {
                posy = (areaY + areaH) * 2 - h - posy;
                speedY = -speedY;
            }
        }
        if (!isFloatingSystem) {
            if (inGravityAccelSystem || inGravityDirectSystem) {
                if (this.inDefGravitySystem) {
                    speedX -= Gravity.defGrvtX * gravityTime;
                    speedY += Gravity.defGrvtY * gravityTime;
                } else {
                    speedX -= Gravity.getX() * gravityTime;
                    speedY += Gravity.getY() * gravityTime;
                }

                // Direct mode scales the new velocity back to speedO, so with speedO 5 a velocity
                // of (0, 7) becomes (0, 5).
                if (!inGravityAccelSystem) {
                    float speed = (float) Math.sqrt(speedX * speedX + speedY * speedY);
                    speedX *= speedO / speed;
                    speedY *= speedO / speed;
                }
            }
        }
        // Removal checks only the edge that gravity points toward, so a sprite thrown upward
        // against downward gravity can leave the top and come back.
        if (!isBounce) {
            if (inDefGravitySystem) {
                if ((posx < areaX - w / 2 && Gravity.defGrvtX > 0)
                        || (posx > areaX + areaW + w / 2 && Gravity.defGrvtX < 0)
                        || (posy < areaY - h / 2 && Gravity.defGrvtY < 0)
                        || (posy > areaY + areaH + h / 2 && Gravity.defGrvtY > 0)) {
                    removeSelf();
                }
            } else {
                if ((posx < areaX - w / 2 && Gravity.getX() > 0) || (posx > areaX + areaW + w / 2 && Gravity.getX() < 0) ||
                        (posy < areaY - h / 2 && Gravity.getY() < 0) || (posy > areaY + areaH + h / 2 && Gravity.getY() > 0)) {
                    removeSelf();
                }
            }
        }


    }

    public void logic(float x, float y) {
        logic();
        // Negative tap coordinates skip the test; a tap inside the padded box calls onClick after
        // the step has already moved the sprite.
        if (x >= 0 && y >= 0 && x > posx - w / 2 - click_scope_add && x < posx + w / 2 + click_scope_add
                && y > posy - h / 2 - click_scope_add && y < posy + h / 2 + click_scope_add) {
            onClick();
        }
    }

    public boolean isIn(int x, int y, int offx, int offy) {
        // The comparisons are strict, so a point exactly offx away horizontally counts as outside.
        if (Math.abs(x - posx) < offx && Math.abs(y - posy) < offy)
            return true;
        return false;
    }


    public void onClick(){

    }

    public float getX() {
        return posx;
    }

    public float getY() {
        return posy;
    }
}
