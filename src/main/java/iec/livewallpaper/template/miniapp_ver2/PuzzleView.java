/*
 * Hosts the puzzle screen, switching between menu and game through Status. A thread started in the
 * constructor calls the active screen's logic() and requests a redraw every pass. onDraw scales a
 * logical coordinate space whose width equals the background bitmap's width, and touch coordinates
 * are divided by the same factor. The constructor overwrites PuzzleLWPAct.Width and Height with
 * logical sizes that the menu and game read.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class PuzzleView extends View implements Runnable
{
    PuzzleGame puzzleGame;
    int Status = 0;
    int Menu = 1;
    int Game = 2;
    int Over = 10;
    
    PuzzleMenu puzzleMenu;
    /**
     * The ratio of screen width to background width. It stays 1 when no mini-app activity exists.
     */
    float scale = 1;
    /**
     * Written on the UI thread and read by the frame thread.
     */
    volatile boolean running = true;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public PuzzleView(Context context)
    {
        super(context);
        puzzleMenu = new PuzzleMenu();
        Status = Menu;
        if (MiniAppLWPAct.miniappAct != null)
            scale = (float) PuzzleLWPAct.Width / MiniAppLWPAct.miniappAct.back.getWidth();
        // PuzzleLWPAct.Width and Height must hold screen pixels on entry. Afterwards they hold
        // logical units.
        PuzzleLWPAct.Width = (int) (PuzzleLWPAct.Width / scale);
        PuzzleLWPAct.Height = (int) (PuzzleLWPAct.Height / scale);
        // Starts ticking immediately, so logic() runs on this thread while drawing happens on the
        // UI thread.
        Thread t = new Thread(this);
        t.start();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(scale, scale);
        // The background is drawn at the logical origin, so it spans the full width after scaling.
        canvas.drawBitmap(MiniAppLWPAct.miniappAct.back, 0, 0, paint);

        if (Status == Menu && puzzleMenu != null)
            puzzleMenu.drawOther(canvas);
        if (Status == Game && puzzleGame != null)
            puzzleGame.drawOther(canvas);
        canvas.restore();
    }
    
    @Override
    public void run()
    {
        // postInvalidate is used because this loop runs off the UI thread.
        while (running)
        {
            if( Status == Menu && puzzleMenu != null)
            {
                puzzleMenu.logic();
                postInvalidate();
            }
            if( Status == Game && puzzleGame != null)
            {
                puzzleGame.logic();
                postInvalidate();
            }
            MiniappFunc.slp(18);
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        running = false; // the screen is gone, so the frame thread ends
        super.onDetachedFromWindow();
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        // Maps to logical units so handlers hit-test with the same coordinates used for drawing.
        int x = (int) (event.getX() / scale);
        int y = (int) (event.getY() / scale);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                if( Status == Menu && puzzleMenu != null)
                    puzzleMenu.pointerPressed(x, y);
                if( Status == Game && puzzleGame != null)
                    puzzleGame.pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if( Status == Menu && puzzleMenu != null)
                    puzzleMenu.pointerReleased(x, y);
                if( Status == Game && puzzleGame != null)
                    puzzleGame.pointerReleased(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if( Status == Menu && puzzleMenu != null)
                    puzzleMenu.pointerDragged(x, y);
                if( Status == Game && puzzleGame != null)
                    puzzleGame.pointerDragged(x, y);
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
