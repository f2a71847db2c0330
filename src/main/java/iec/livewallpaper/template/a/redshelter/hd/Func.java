/*
 * Static helpers for the wallpaper: random numbers within a range, a blocking wait paced by
 * FrameRate, and opening a URL with a view intent.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Func {


	 static int FrameRate = 15;

	 /**
	  * Both ends are included and their order does not matter: for start 3 and end 1, random is 3,
	  * the compound multiply truncates to 0, 1 or 2, and adding the minimum 1 gives 1 to 3.
	  */
	 public static int getRandom(int start, int end) {
			int random = Math.abs(end - start) + 1;
			random *= Math.random();
			return random + Math.min(start, end);
		}


	 /**
	  * The ends are not reordered; the result runs from startF toward endF, never quite reaching
	  * endF.
	  */
	 public static float getRandom(float  startF, float endF) {
			return (float) (startF + (Math.random() * (endF - startF)));
		}




	 /**
	  * Waits at least t ms by sleeping in FrameRate steps and rechecking the clock, so it can
	  * overshoot by up to one step; an interrupt ends the wait silently.
	  */
	 public static void slp(long t) {
			try {
				long cur=System.currentTimeMillis();
				while(System.currentTimeMillis()-cur<t)
				{
					Thread.sleep(FrameRate);
				}
			} catch (InterruptedException e) {
			}
		}


	public static void ConnectGooglePlay(Context c, String url) {
		
		  Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
         c.startActivity(intent) ;
		
	}
	
	

}
