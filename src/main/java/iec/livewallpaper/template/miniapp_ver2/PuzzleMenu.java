/*
 * Runs the puzzle picker screen. It shows a large preview of the chosen picture cut into a row by
 * col grid, a play or unlock panel with the best time, and a strip of thumbnails along the bottom
 * that the user can scroll. PuzzleView's frame thread calls logic() to advance two small state
 * machines: contentToSmallPuzzleAni slides the strip in or out and starts a game, and contentGo
 * flips between pictures. It then calls drawOther() to paint the screen, and touches arrive
 * through pointerPressed, pointerDragged and pointerReleased. Unlock flags are static and shared
 * with PuzzleSendMessage, and they are stored in preferences as "puzzle_unlock"+i.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.inapps.IEC_Inapp_Result;
import iec.livewallpaper.template.inapps.TapjoyMetapsIAB;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class PuzzleMenu
{
    /**
     * Holds the most recently constructed menu.
     */
    static PuzzleMenu puzzlemenu;
    /**
     * Indexed by picture. readUnLock fills it from preferences, and SetUnLock and
     * PuzzleSendMessage read or write it.
     */
    public static boolean[] isUnLock = new boolean[MiniAppLWPAct.puzzleNum];
    static long pauseMil = 0;
    /**
     * strImgH is one fifth of the label image height because the image stacks five labels
     * vertically.
     */
    int strImgW = 0, strImgH = 0, row = 3, col = 3, odd = 1, cur = 0;
    boolean win = false;
    long resetMil = 0, startMil = 0;
    /**
     * usedTime and usedStep are reloaded from preferences keys "Time"+i and "Step"+i. drawOther
     * formats usedTime as minutes and seconds.
     */
    int[] datas, usedTime = new int[MiniAppLWPAct.puzzleNum], usedStep = new int[MiniAppLWPAct.puzzleNum];
    float touchArrowX = 0, touchArrowY = 0;
    int contentGo = 0, puzzleImgId = 0, puzzleImgIdTemp = 0;
    Bitmap strImg, lock;
    /**
     * changeScale is the horizontal squash of the preview during a picture flip (1 means full
     * width). scale is the thumbnail size relative to a full picture.
     */
    float puzzleImgStep = 0, changeScale = 1, scale = 0.2f, smallPuzzleImgStep = 0, frameWidth = 4, smallPuzzleImgAni = 0;
    /**
     * The values used are 1 (strip sliding in), 2 (sliding out), 3 (start the game) and 5 (idle).
     */
    int contentToSmallPuzzleAni = 1;
    float playTimeScale = 0;
    boolean isDownPlay = false;
    /**
     * The play panel bounds are recomputed on every draw and reused by the touch handlers for hit
     * tests.
     */
    float timeFrameX = 0, timeFrameY = 0, timeFrameW = 0, timeFrameH = 0;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    TapjoyMetapsIAB iab;
    
    /**
     * A value of -1 marks that no gesture is in progress.
     */
    int startX = -1, startY = -1, lastX = -1, lastY = -1;
    boolean hdragged = false, vdragged = false;
    
    /**
     * PuzzleLWPAct.puzzleAct must already exist, because its resources and assets are read here.
     * The strip starts in state 1, so the thumbnails slide up on first show.
     */
    public PuzzleMenu()
    {
        puzzlemenu = this;
        initPuzzle(3, 3);
        strImg = BitmapFactory.decodeResource(PuzzleLWPAct.puzzleAct.getResources(), R.drawable.miniapp_ver2_puzzle_str);
        lock = BitmapFactory.decodeResource(PuzzleLWPAct.puzzleAct.getResources(), R.drawable.miniapp_ver2_lock);
        strImgW = strImg.getWidth();
        strImgH = strImg.getHeight() / 5;

        Typeface face = Typeface.createFromAsset(PuzzleLWPAct.puzzleAct.getAssets(), "fonts/miniapp.ttf");
        paint.setTypeface(face);
        contentToSmallPuzzleAni = 1;
        smallPuzzleImgAni = 0;
    }
    
    private void initPuzzle(int r, int c)
    {
        row = r;
        col = c;
        datas = new int[r * c];
        // Example: a 3x3 grid gives (8 + 3 + 3) % 2 = 0.
        odd = (r * c - 1 + r + c) % 2;
        init();
    }
    
    /**
     * Puts the tiles back in solved order 1..n, clears the win flag, sets resetMil five seconds
     * ahead and reloads the stored records.
     */
    public void init()
    {
        datas = new int[row * col];
        for (int i = 0; i < datas.length; i++)
        {
            datas[i] = i + 1;
        }
        startMil = 0;
        win = false;
        resetMil = System.currentTimeMillis() + 5000;
        readRecord();
    }

    public void readRecord()
    {
        for (int i = 0; i < MiniAppLWPAct.puzzleNum ; i++)
        {
            usedTime[i] = _PrefManager.getPrefer(PuzzleLWPAct.puzzleAct).getInt("Time"+i, 0);
            usedStep[i] = _PrefManager.getPrefer(PuzzleLWPAct.puzzleAct).getInt("Step"+i, 0);
        }
    }
    
    /**
     * One tick. w and h are the thumbnail size, and they stay 0 when no pictures are loaded.
     */
    void logic()
    {
        float w = 0, h = 0;
        if (MiniAppLWPAct.miniappAct != null && MiniAppLWPAct.miniappAct.puzzle != null && MiniAppLWPAct.miniappAct.puzzle[0] != null)
        {
            w = MiniAppLWPAct.miniappAct.puzzle[0].getWidth() * scale;
            h = MiniAppLWPAct.miniappAct.puzzle[0].getHeight() * scale;
        }
        // Raises the strip by h/15 per tick until it is w + w/6 tall. playTimeScale grows by the
        // same fraction, so the panel reaches full width on the tick the strip arrives. Example
        // with w = h = 100: the target is 116.7, the step is 6.67, so it takes about 17.5 ticks,
        // and the panel grows about 0.057 per tick.
        if (contentToSmallPuzzleAni == 1)
        {
            smallPuzzleImgAni += h / 15;
            if (smallPuzzleImgAni >= w + w / 6)
            {
                smallPuzzleImgAni = w + w / 6;
                contentToSmallPuzzleAni = 5;
            }
            playTimeScale += 1.0f / ((w + w / 6) / (h / 15));
            if (playTimeScale >= 1)
            {
                playTimeScale = 1;
            }
        } else if (contentToSmallPuzzleAni == 2)
        {
            smallPuzzleImgAni -= h / 10;
            if (smallPuzzleImgAni <= 0)
            {
                smallPuzzleImgAni = 0;
                contentToSmallPuzzleAni = 3;
            }
            playTimeScale -= 1.0f / ((w + w / 6) / (h / 10));
            if (playTimeScale <= 0)
            {
                playTimeScale = 0;
            }
        } else if (contentToSmallPuzzleAni == 3)
        {
            // Builds the game for the picture currently shown and switches the view to game mode.
            // The state is then parked at 5 so this happens only once.
            PuzzleLWPAct.puzzleAct.puzzleView.puzzleGame = new PuzzleGame(puzzleImgId);
            PuzzleLWPAct.puzzleAct.puzzleView.Status = PuzzleLWPAct.puzzleAct.puzzleView.Game;
            contentToSmallPuzzleAni = 5;
        }
        // A flip squashes the preview 0.15 per tick, about seven ticks. At zero width it swaps in
        // the selected picture, then grows back in state 3 and ends at 0.
        if (contentGo == 1)
        {
            changeScale -= 0.15f;
            if (changeScale <= 0)
            {
                changeScale = 0;
                puzzleImgId = puzzleImgIdTemp;
                contentGo = 3;
            }
        } else if (contentGo == 2)
        {

        } else if (contentGo == 3)
        {
            changeScale += 0.15f;
            if (changeScale >= 1)
            {
                changeScale = 1;
                contentGo = 0;
            }
        }
        
    }

    public void drawOther(Canvas g)
    {

        int i = 0;
        // w and h here are the tile size of a full picture. x centres the grid horizontally.
        int w = MiniAppLWPAct.miniappAct.puzzle[0].getWidth() / col;
        int h = MiniAppLWPAct.miniappAct.puzzle[0].getHeight() / row;
        int x = (PuzzleLWPAct.Width - col * w) / 2;
        int y = (PuzzleLWPAct.Height - row * h * 3 / 2) / 5 + h / 15;
        g.save();
        // Three nested saves: scaling by bitmapScale about the top centre, a clip to the picture
        // area, and the flip scale. They are undone together after the border is drawn.
        g.scale(PuzzleLWPAct.bitmapScale, PuzzleLWPAct.bitmapScale, col * w / 2 + x, y);
        g.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        g.save();
        g.clipRect(x, y, MiniAppLWPAct.miniappAct.puzzle[0].getWidth() + x, MiniAppLWPAct.miniappAct.puzzle[0].getHeight() + y);
        g.save();
        // Squashes horizontally about the grid centre by changeScale, which produces the flip
        // effect.
        g.scale(changeScale, 1, col * w / 2 + x, row * h / 2 + y);
        g.drawBitmap(MiniAppLWPAct.miniappAct.puzzle[puzzleImgId], (float) (x), (float) (y), paint);
        // Fills the bottom-right tile white to show the empty slot.
        g.drawRect((col - 1) * w + x, (row - 1) * h + y, col * w + x, row * h + y, paint);
        paint.setStrokeWidth(3);
        for (i = 0; i < col; i++)
        {
            g.drawLine((float) (w * i + x), (float) y, (float) (w * i + x), (float) (row * h + y), paint);
        }
        
        for (i = 0; i < col; i++)
        {
            g.drawLine((float) (x), (float) (h * i + y), (float) (col * w + x), (float) (h * i + y), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff494968);
        paint.setStrokeWidth(5);
        g.drawRect(x, y, MiniAppLWPAct.miniappAct.puzzle[0].getWidth() + x, MiniAppLWPAct.miniappAct.puzzle[0].getHeight() + y, paint);
        paint.setStrokeWidth(0);
        g.restore();
        g.restore();
        g.restore();
        // Converts the tile size to its scaled on-screen size so the panel can be placed under the
        // preview.
        w *= PuzzleLWPAct.bitmapScale;
        h *= PuzzleLWPAct.bitmapScale;
        timeFrameX = x + w;
        timeFrameY = y + h * 3;
        timeFrameW = PuzzleLWPAct.Width - PuzzleLWPAct.Width / 3;
        timeFrameH = strImgH * 7 / 2;
        // scape is half the free space between the preview and the top of the strip. As
        // smallPuzzleImgAni grows, the panel moves up and stays centred in that gap.
        float scape = (PuzzleLWPAct.Height - smallPuzzleImgAni - timeFrameY - timeFrameH) / 2;
        timeFrameY = y + h * 3 + scape;
        x = (int) (PuzzleLWPAct.Width - timeFrameW) / 2;
        y = (int) timeFrameY;
        timeFrameX = x;
        timeFrameY = y;
        {
            g.save();
            // Scales the panel horizontally about its centre by playTimeScale, so it grows and
            // shrinks with the strip.
            g.scale(playTimeScale, 1, x + timeFrameW / 2, timeFrameY + timeFrameH / 2);
            if (playTimeScale != 0)
            {
                // A brighter fill is used while the finger is down on the panel.
                if (isDownPlay)
                {
                    paint.setColor(0x2800ccff);
                } else
                {
                        paint.setColor(0x1e00ccff);
                }
                paint.setStyle(Paint.Style.FILL);
                g.drawRoundRect(new RectF(x, y, x + timeFrameW, y + timeFrameH), 10, 10, paint);
                paint.setColor(0xff494968);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                g.drawRoundRect(new RectF(x, y, x + timeFrameW, y + timeFrameH), 10, 10, paint);
                paint.setStrokeWidth(0);
                paint.setTextSize(38 * PuzzleLWPAct.textScale);
                paint.setColor(0xff494968);
                float strMH = paint.getTextSize();
                paint.setTextSize(32 * PuzzleLWPAct.textScale);
                float strW = paint.measureText("0");
                // Centres a block made of one 38-size line and two 32-size lines, with a gap,
                // vertically inside the panel.
                y += (timeFrameH - (strMH + paint.getTextSize() * 2 + paint.getTextSize() / 2)) / 2 + strMH;
                paint.setTextSize(38 * PuzzleLWPAct.textScale);
                String str = "";
                if (isUnLock[puzzleImgId])
                    str = PuzzleLWPAct.puzzleAct.getString(R.string.miniplay);
                else
                    str = PuzzleLWPAct.puzzleAct.getString(R.string.unlock);
                g.drawText(str, x + (timeFrameW - paint.measureText(str)) / 2, y, paint);
                paint.setTextSize(32 * PuzzleLWPAct.textScale);
                // Centres a row of five digit-width cells for the MM:SS layout.
                x += (timeFrameW - strW * 5) / 2;
                y += paint.getTextSize() + paint.getTextSize() / 4;
                g.save();
                str = PuzzleLWPAct.puzzleAct.getString(R.string.minibesttime);
                g.drawText(str, x + (strW * 5 - paint.measureText(str)) / 2, y, paint);
                y += paint.getTextSize() + paint.getTextSize() / 4;
                // Digits are taken from usedTime as seconds. Example: 754 gives 754/600%10 = 1,
                // 754/60%10 = 2, 754/10%6 = 3 and 754%10 = 4, which reads "12:34".
                i = usedTime[puzzleImgId] / 600 % 10;
                // From 6000 upward, hundreds of minutes are drawn in front, shifted left by half
                // their width.
                if (usedTime[puzzleImgId] >= 6000)
                {
                    x -= paint.measureText(usedTime[puzzleImgId] / 6000 + "") / 2;
                    g.drawText(usedTime[puzzleImgId] / 6000 + "", x, y, paint);
                    x += paint.measureText(usedTime[puzzleImgId] / 6000 + "");
                }
                g.drawText(i + "", x, y, paint);
                x += strW;
                i = usedTime[puzzleImgId] / 60 % 10;
                g.drawText(i + "", x, y, paint);
                x += strW;
                g.drawText(":", x + (strW - paint.measureText(":")) / 2, y, paint);
                x += strW;
                i = usedTime[puzzleImgId] / 10 % 6;
                g.drawText(i + "", x, y, paint);
                x += strW;
                i = usedTime[puzzleImgId] % 10;
                g.drawText(i + "", x, y, paint);
                paint.setAlpha(255);
                g.restore();
            }
        }
        g.restore();
        w = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getWidth() * scale);
        h = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getHeight() * scale);
        // The strip top sits smallPuzzleImgAni above the screen bottom, and scrolling shifts it
        // left by smallPuzzleImgStep.
        y = (int) (PuzzleLWPAct.Height - smallPuzzleImgAni);
        x = (int) (-smallPuzzleImgStep);
        for (i = 0; i < MiniAppLWPAct.puzzleNum; i++)
        {
            g.save();
            // Each full picture is scaled about its cell's top-left corner, so it fills a w by h
            // cell.
            g.scale(scale, scale, w * i + x, y);
            g.drawBitmap(MiniAppLWPAct.miniappAct.puzzle[i], (float) (w * i + x), (float) (y), paint);
            g.restore();
        }
        paint.setAlpha(198);
        for (i = 0; i < MiniAppLWPAct.puzzleNum; i++)
        {
            if (!isUnLock[i])
            {
                g.save();
                // The lock icon is drawn at the thumbnail's bottom-right corner and shrunk to 0.8
                // about that corner.
                g.scale(0.8f, 0.8f, w - lock.getWidth() + x + w * i + lock.getWidth(), h - lock.getHeight() + y + lock.getHeight());
                g.drawBitmap(lock, (float) (w - lock.getWidth() + x + w * i), (float) (h - lock.getHeight() + y), paint);
                g.restore();
            }
        }
        paint.setAlpha(255);
        {
            Paint Rpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rpaint.setStrokeWidth(frameWidth);
            Rpaint.setStyle(Paint.Style.STROKE);
            Rpaint.setColor(0xff494968);
            // Frames the selected thumbnail, puzzleImgIdTemp, which during a flip is ahead of the
            // picture shown.
            g.drawRect(puzzleImgIdTemp * w + x, y, x + w + puzzleImgIdTemp * w, y + h, Rpaint);
        }
    }
    
    public void drawStringImg(Canvas canvas, int x, int y, int id)
    {
        // Selects one horizontal band of the five stacked labels. For example, id 2 takes rows
        // 2*strImgH to 3*strImgH.
        Rect src = new Rect(0, id * strImgH, strImgW, (id + 1) * strImgH);
        RectF dst = new RectF(x, y, strImgW + x, strImgH + y);
        canvas.drawBitmap(strImg, src, dst, paint);
    }
    
    /**
     * Updates the shared flag, commits it to preferences, then calls PuzzleSendMessage on the
     * calling thread to report every flag.
     */
    public static void SetUnLock(int index, boolean bol)
    {
        isUnLock[index] = bol;
        SharedPreferences.Editor editor = _PrefManager.getPrefer(PuzzleLWPAct.puzzleAct).edit();
        editor.putBoolean("puzzle_unlock"+index, isUnLock[index]);
        editor.commit();
        PuzzleSendMessage.SendMessage(PuzzleLWPAct.puzzleAct);
    }

    public static void readUnLock(Context context)
    {
        boolean b = false;
        for (int i = 0; i < isUnLock.length; i++)
        {
            // Only picture 0 defaults to unlocked when no value is stored.
            b = i==0;
            isUnLock[i] = _PrefManager.getPrefer(context).getBoolean("puzzle_unlock"+i, b);
        }
    }

    public static void PlayPuzzle()
    {
        // Acts on the menu held by the view, not necessarily on this instance. State 2 makes
        // logic() slide the strip out and then start the game.
        PuzzleLWPAct.puzzleAct.puzzleView.puzzleMenu.contentToSmallPuzzleAni = 2;
    }
    
    //--------------------------触摸-----------------------------
    public void pointerPressed(int x, int y)
    {
        if (x > timeFrameX && x < timeFrameX + timeFrameW && y > timeFrameY && y < timeFrameY + timeFrameH)
        {
            // Only sets the pressed highlight. Play and buy are decided on release.
            isDownPlay = true;
        }
        
        startX = x;
        startY = y;
        hdragged = false;
        vdragged = false;
    }
    
    public void pointerDragged(int x, int y)
    {
        // On the first move of a gesture, lastX and lastY are seeded from the press point so the
        // first delta is measured from there.
        if (lastX < 0 || lastY < 0)
        {
            lastX = startX;
            lastY = startY;
        }
        
        int w = MiniAppLWPAct.miniappAct.puzzle[0].getWidth();
        int h = MiniAppLWPAct.miniappAct.puzzle[0].getHeight();
        int i = (PuzzleLWPAct.Height - row * h * 3 / 2) / 5;
        w = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getWidth() * scale);
        h = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getHeight() * scale);
        // The hit band matches the strip's fully raised position, w + w/6 above the screen bottom.
        int y1 = PuzzleLWPAct.Height - w - w / 6;
        if (x > 0 && x < PuzzleLWPAct.Width && y > y1 && y < y1 + h)
        {
            // Scrolls opposite to the finger. The offset is clamped so the first and last frame
            // borders stay visible. Example: 5 pictures, w = 144, Width = 480 and frameWidth = 4
            // give a range of -4 to 244.
            smallPuzzleImgStep -= (x - lastX);
            if (smallPuzzleImgStep < 0 - frameWidth)
                smallPuzzleImgStep = 0 - frameWidth;
            if (smallPuzzleImgStep > MiniAppLWPAct.puzzleNum * w - (PuzzleLWPAct.Width - frameWidth))
                smallPuzzleImgStep = MiniAppLWPAct.puzzleNum * w - (PuzzleLWPAct.Width - frameWidth);
        }

        // Whichever axis first moves more than Width/15 locks the gesture. Any locked drag then
        // suppresses the tap on release.
        if (!hdragged && !vdragged && Math.abs(x - startX) > PuzzleLWPAct.Width / 15)
        {
            hdragged = true;
        }
        if (!vdragged && !hdragged && Math.abs(y - startY) > PuzzleLWPAct.Width / 15)
        {
            vdragged = true;
        }

        if (!hdragged)
        {
        }
        
        lastX = x;
        lastY = y;
    }
    
    public void pointerReleased(int x, int y)
    {
        isDownPlay = false;
        
        // Released drags do nothing. Only taps select a thumbnail or press the panel.
        if (hdragged || vdragged)
        {

        }else{
            int i = 0;
            int w = MiniAppLWPAct.miniappAct.puzzle[0].getWidth() / col;
            int h = MiniAppLWPAct.miniappAct.puzzle[0].getHeight() / row;
            int i1 = (PuzzleLWPAct.Height - row * h * 3 / 2) / 3;
            w = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getWidth() * scale);
            h = (int) (MiniAppLWPAct.miniappAct.puzzle[0].getHeight() * scale);
            int y1 = PuzzleLWPAct.Height - w - w / 6;
            if (x > 0 && x < PuzzleLWPAct.Width && y > y1 && y < y1 + h)
            {
                // Thumbnail taps count only while the strip is idle. The index is (x + scroll) /
                // w; for example, scroll 100, w = 144 and x = 200 give 2. A different index starts
                // a flip, and the result is then clamped to a valid picture.
                if (contentToSmallPuzzleAni == 5)
                {
                    if (puzzleImgIdTemp != (int) ((x + smallPuzzleImgStep) / w))
                    {
                        contentGo = 1;
                        puzzleImgIdTemp = (int) ((x + smallPuzzleImgStep) / w);
                    }
                    if (puzzleImgIdTemp <= 0)
                        puzzleImgIdTemp = 0;
                    if (puzzleImgIdTemp >= MiniAppLWPAct.puzzleNum - 1)
                        puzzleImgIdTemp = MiniAppLWPAct.puzzleNum - 1;
                }
            }
            if (x > timeFrameX && x < timeFrameX + timeFrameW && y > timeFrameY && y < timeFrameY + timeFrameH)
            {
                // Ignored while a flip runs, so the action applies to the picture actually shown.
                // Unlocked pictures start play; locked ones go to purchase.
                if (contentGo == 0)
                {
                    if(isUnLock[puzzleImgId])
                        contentToSmallPuzzleAni = 2;
                    else
                        buy();
                }
            }
        }

        // Clears the gesture so the next drag reseeds from its own press.
        startX = -1;
        startY = -1;
        lastX = -1;
        lastY = -1;
    }

    /**
     * Creates the purchase helper once and reuses it. On success it unlocks puzzleImgId as it is
     * at callback time, then starts play.
     */
    public void buy()
    {
        if (iab == null)
        {
            iab = new TapjoyMetapsIAB(PuzzleLWPAct.puzzleAct, PuzzleLWPAct.puzzleAct.hr, new IEC_Inapp_Result()
            {
                @Override
                public void onPurchaseSuccess(final int purchase_item, final int purchase_item_sub)
                {
                    SetUnLock(puzzleImgId, true);
                    PlayPuzzle();
                }
                @Override
                public void onPurchaseFail(String reason) {}
            });
        }
        iab.askConnect(6);
    }

    /**
     * Does nothing until buy() has created the helper.
     */
    public void onResume()
    {
        if (iab != null)
        {
            iab.updatePointsIfNeed();
        }
    }
}
