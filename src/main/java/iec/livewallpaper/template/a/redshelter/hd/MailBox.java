/*
 * Draws the mailbox sprite at a fixed fraction of the wallpaper width and at a height derived from
 * the constructor argument, then overlays one digit cell from a number strip at a fixed relative
 * spot on it.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.views.LiveWallpaperView;

public class MailBox {
	Paint paint = new Paint();

	float post_num_x = 0.35849056F;
	float post_num_y = 0.49358973F;
	float post_x = 0.6875F;
	Bitmap post = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.post);
	
	Bitmap post_num = BitmapFactory.decodeResource(MyLiveWallpaper.myLiveWallpaper.getResources(), R.drawable.post_num);
	int w = post.getWidth();
	/**
	 * The post bitmap holds two frames stacked vertically; h is one frame's height, and paint
	 * draws only the lower frame (source rows h to 2h).
	 */
	int h = post.getHeight()/2;
	
	int x = (int)(post_x*LiveWallpaperView.width);
	int y;
	
	MailBox(MyLiveWallpaper act, int ygirl_bottom){
		// Integer math with the multiply first: a bottom of 300 gives 400.
		y = ygirl_bottom*4/3;
	}
	
	public void paint(Canvas canvas){
		// On screens 480 wide or narrower, everything is scaled by 480/540 (about 0.889) around
		// the mailbox's top-left corner, so that corner stays put.
		if(LiveWallpaperView.width <= 480){
			float scale = (float) (480. / 540);
			canvas.scale(scale, scale, x, y);
		}
		RectF dst = new RectF(x, y, x+w, y+h);
		Rect src = new Rect(0, h, w, h+h);
		
		canvas.drawBitmap(post, src, dst, paint);
		
		RectF dst2;
		Rect src2;
		// The number strip is ten equal cells side by side; src2 always takes the first cell.
		int numw = post_num.getWidth()/10;
		int numh = post_num.getHeight();
		src2 = new Rect(0, 0, numw, numh);
		// Centres the digit at post_num_x and post_num_y of the frame: with w of 160, the centre
		// sits about 57 px right of x.
		int xx = (int) (x+ w*post_num_x -numw/2);
		int yy = (int) (y+ h*post_num_y -numh/2);
		dst2 = new RectF(xx, yy, xx+numw, yy+numh);
		canvas.drawBitmap(post_num, src2, dst2, paint);

	}
}
