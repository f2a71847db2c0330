package iec.livewallpaper.template.views;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Base of the wallpaper's scene: MainService's engine calls repaint each frame and passes its
 * touches to touch. width and height are the canvas size, set again before every paint, since a
 * subclass may rescale them while it paints.
 */
public abstract class LiveWallpaperView {
	public static int width, height;

	public LiveWallpaperView() {
	}

	public int getHeight() {
		return height;
	}

	public abstract void paint(Canvas canvas);

	public void repaint(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;
		try {
			width = canvas.getWidth();
			height = canvas.getHeight();
			paint(canvas);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public void touch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(x, y);
			break;
		}
	}

	protected void pointerPressed(float x, float y) {
	}

	protected void pointerDragged(float x, float y) {
	}

	protected void pointerReleased(float x, float y) {
	}
}
