/*
 * Hosts the puzzle view and publishes itself, the screen size and two drawing scales through
 * statics that PuzzleGame reads while drawing and handling touches. Lifecycle calls are forwarded:
 * resume goes to the menu, pause to the game's hide, and back either closes the activity or starts
 * the game's slide-out.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;

/**
 * Activity hosting the sliding puzzle; picks drawing scales from the screen height.
 **/
public class PuzzleLWPAct extends Activity {
	public Handler hr;

	static PuzzleLWPAct puzzleAct;
	static int Width = 0, Height = 0;
	static float bitmapScale = 0.7f;
	static float textScale = 0.7f;

	PuzzleView puzzleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish only schedules closing, so the rest of onCreate still runs.
		if (MiniAppLWPAct.miniappAct==null){
			finish();
		}
		puzzleAct = this;
		hr = new Handler();

		Display d = this.getWindowManager().getDefaultDisplay();
		Width = d.getWidth(); 
		Height = d.getHeight();
		// Only these exact heights get tuned scales; any other height uses 0.8 and 0.7.
		if ( Height ==320 ){
			bitmapScale = 0.6f;
			textScale = 0.3f;
		}else if ( Height ==480 ){
			bitmapScale = 0.7f;
			textScale = 0.6f;
		}else if ( Height ==800 ){
			bitmapScale = 0.8f;
			textScale = 1.0f;
		}else if ( Height==854 ){
			bitmapScale = 0.9f;
			textScale = 1.0f;
		}else if ( Height==960 ){
			bitmapScale = 0.9f;
			textScale = 1.2f;
		}else if ( Height==1280 ){
			bitmapScale = 0.9f;
			textScale = 1.4f;
		}else{
			bitmapScale = 0.8f;
			textScale = 0.7f;
		}	
		

		puzzleView = new PuzzleView(puzzleAct);
		

		setContentView(puzzleView);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (puzzleView != null && puzzleView.puzzleMenu != null) {
			puzzleView.puzzleMenu.onResume();
		}
	}

	@Override
	public void onPause() {

		if (puzzleView != null && puzzleView.puzzleGame != null) {
			puzzleView.puzzleGame.hide(); // 按返回及HOME自動暫停 ( 計時部份 )
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (puzzleView.Status == puzzleView.Menu) {
				this.finish();
			} else if (puzzleView.Status == puzzleView.Game) {
				// Same path as the exit button: the small picture slides out, then logic returns
				// to the menu.
				puzzleView.puzzleGame.smallPuzzleSlideState = 2; // 縮小播完換頁面
			}
			break;
		}
		return false;
	}

}
