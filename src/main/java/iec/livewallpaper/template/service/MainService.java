/*
 * An abstract live wallpaper service whose engine drives a frame loop. Each tick runs
 * Animation.mainLogic, then the subclass's logic, then repaints through the LiveWallpaperView
 * given to setView. Subclasses supply onInit, which every engine's constructor calls, and logic.
 * The loop either runs on the engine's Handler and reposts itself while visible, or, after
 * setRunInBackground(true), runs on its own thread until that flag is cleared. onVisibilityChanged
 * restarts the loop when threadStop shows it has ended.
 */
package iec.livewallpaper.template.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import iec.livewallpaper.template.views.LiveWallpaperView;
import iec.livewallpaper.template.views.animation.Animation;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public abstract class MainService extends WallpaperService{
	// Static, so it holds the engine created most recently.
	public static MyEngine mEngine;
	// Target frame period in milliseconds, shared by all engines and read on each tick.
	private static int refreshMillis = 10;
	private boolean runLogicInBackground = false;

	public class MyEngine extends Engine implements Runnable {
		private final Handler mHandler = new Handler();
		// Each engine's own, so a preview being hidden does not stop the home screen's frames.
		private boolean mVisible = false;
		SurfaceHolder mHolder;			//描画用オブジェクト
		
		//Threadまわり
		boolean threadStop = true;	//threadが止まっているかのフラグ
		
		SurfaceHolder holder;
		public MyEngine() {
			super();
			// Each new engine replaces the static reference before onInit runs.
			mEngine = this;
			holder = getSurfaceHolder();
			onInit();
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void run() {
			threadStop = false;
			long startMil;
			long sleeptime;
			// Background mode loops on the calling thread until runLogicInBackground is cleared.
			// It repaints only while visible, but logic keeps running while hidden.
			if(MainService.this.runLogicInBackground){
				for(;MainService.this.runLogicInBackground;){ //logic内でrunLogicInBackgroundをfalseにする事により、スレッドも停止する。
					++logicCount;		startMil = System.currentTimeMillis();	// 前処理
					Animation.mainLogic(); 		//// Animation関係のロジック！
					logic();		//// アプリ固有のロジック
					if(mVisible){
						mHolder = getSurfaceHolder();
						if (mHolder != null)
							repaint( mHolder);
					}
					// Example: with refreshMillis 10 and a 4 ms tick, it sleeps 6 ms. With a 12 ms
					// tick, sleeptime is -2 and the next tick starts at once.
					sleeptime = refreshMillis - (System.currentTimeMillis() - startMil);							// 前処理／後処理の総時間より、sleep時間を算出。
					if( sleeptime>0)try {
						Thread.sleep(sleeptime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Marks the loop as ended so the next visible change can start it again.
				threadStop = true;
			}else if(mVisible){
				++logicCount;
				startMil = System.currentTimeMillis();	// 前処理
				Animation.mainLogic(); 		//// Animation関係のロジック！
				logic();		//// アプリ固有のロジック
				mHolder = getSurfaceHolder();
				if (mHolder != null)
					repaint( mHolder);
				// In Handler mode the next tick is posted after refreshMillis when time remains,
				// and immediately otherwise. Once invisible, the next run takes the last branch
				// and stops.
				sleeptime = refreshMillis - (System.currentTimeMillis() - startMil);							// 前処理／後処理の総時間より、sleep時間を算出。
				if(sleeptime > refreshMillis){
					mHandler.postDelayed(this, refreshMillis);
				}else if(sleeptime > 0){
					mHandler.postDelayed(this, refreshMillis);
				}else{
					mHandler.post(this);
				}
			}else{
				threadStop = true;
			}
		}

		/** 描画更新時の処理 */
		private void repaint( SurfaceHolder holder){
			if( mLiveWallpaperView != null)
				mLiveWallpaperView.repaint(holder);
		}

		@Override
		public void onDestroy() {
			// Removes only pending Handler ticks. A background thread runs until its flag is
			// cleared.
			mHandler.removeCallbacks(this);
			super.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// threadStop starts true, so the first visible change starts the loop. Visible changes
			// while the loop is running start no second loop.
			if( visible && threadStop ){	// スレッドが止まっている場合は再開する
				if(runLogicInBackground)
					new Thread(this).start();	// the background loop runs on its own thread
				else
					mHandler.post(this);		// スレッド起動
				System.gc();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			touch( event);
			if( mLiveWallpaperView != null)
				mLiveWallpaperView.touch( event);
			super.onTouchEvent(event);
		}
		private void touch( MotionEvent event){
			// getAction is not masked, so pointer-down and pointer-up events of extra fingers
			// carry index bits and match none of the cases.
			int ev = event.getAction();											// マルチタッチされても１点のみ処理する
			float x = event.getX();
			float y = event.getY();
			switch( ev) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed( x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased( x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged( x, y);
				break;
			default:
				break;
			}

		}
		/**
		 * タッチ処理
		 * @param x
		 * @param y
		 */
		protected void pointerPressed(float x, float y) {
			
		}
		/**
		 * スライド処理
		 * @param x
		 * @param y
		 */
		protected void pointerDragged(float x, float y) {
		}
		
		/**
		 * リリース処理
		 * @param x
		 * @param y
		 */
		protected void pointerReleased(float x, float y) {
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			System.out.println("onOffsetsChanged("+xOffset+","+yOffset+","+xOffsetStep+","+yOffsetStep+","+xPixelOffset+","+yPixelOffset+")");
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

	}

	// 各プロジェクトの初期化関数を呼ぶ
	public abstract void onInit();
	// 各プロジェクトのロジックを呼ぶ
	public abstract void logic();
	
	/** ロジックの実行回数 */
	private long logicCount = 0;
	
	// Every engine created here also becomes mEngine.
	@Override
	public Engine onCreateEngine() {
		return new MyEngine();
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
	}
	
	@Override 
	public void onDestroy(){
		super.onDestroy();
	}
	
	LiveWallpaperView mLiveWallpaperView;
	// The view is kept by the service, so every engine repaints the same view.
	public void setView( LiveWallpaperView view){
		mLiveWallpaperView = view;
	}
	
	/**
	 * 簡単にバックグラウンドで動作させたい場合TRUE
	 * @param b
	 */
	public void setRunInBackground(boolean b){
		// Read at the start of run and as the background loop's condition. Clearing it ends that
		// loop after its current tick.
		runLogicInBackground = b;
	}
	
	public static int getRefreshMillis() {
		return refreshMillis;
	}
	
	// Static and read on each tick, so it changes the period of loops that are already running.
	public static void setRefreshMillis(int refreshSpeed) {
		refreshMillis = refreshSpeed;
	}
	public long getLogicCount(){
		return logicCount;
	}

}
