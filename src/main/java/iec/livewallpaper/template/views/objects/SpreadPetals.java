/*
 * A MusicNote that fades over 20 frames while growing from bitmap size to scale times it, launched
 * at speed 10 along one axis: 0 gives +x, 1 gives +y, 2 gives -x and any other value gives -y.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;

public class SpreadPetals extends MusicNote {

	public SpreadPetals(float x, float y, float scale, Bitmap bit, int dir) {
		super(x, y, scale, 20, bit);
		switch (dir) {
		case 0:
			speedX = 10;
			speedY = 0;
			break;
		case 1:
			speedX = 0;
			speedY = 10;
			break;
		case 2:
			speedX = -10;
			speedY = 0;
			break;
		default:
			speedX = 0;
			speedY = -10;
			break;
		}
	}

}
