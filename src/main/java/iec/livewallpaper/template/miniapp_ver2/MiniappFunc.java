/*
 * Static helpers shared by the mini-app screens: random integers in an inclusive range, a sleep
 * polled in steps, a connectivity check, and a dialog that sends the user to network settings. It
 * also logs debug text and reads the app name under the English locale, which depends on
 * MiniAppLWPAct.miniappAct being set.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import iec.libs.utils.R;

import java.util.Locale;

public class MiniappFunc {
	/**
	 * Step length in milliseconds used by slp's polling loop.
	 */
	static int FrameRate=15;
	/**
	 * Inclusive in either argument order. For getRandom(3, 1), rCount is 3 and r1 is 0 to 2, since
	 * Math.random is below 1; adding min 1 gives 1 to 3.
	 */
	static public int getRandom(int n1, int n2) {  
		int rCount=Math.abs(n2 - n1) + 1;
		int r1=(int) (rCount*Math.random());
		return r1+Math.min(n1, n2);
}
    /**
     * Sleeps in FrameRate steps until t ms have passed, so it can overshoot. slp(50) ends after
     * four 15 ms sleeps, about 60 ms, and an interrupt ends the wait early.
     */
    static public void slp(long t)
    {
      long cur;
      try{
         cur=System.currentTimeMillis();
         while(System.currentTimeMillis()-cur<t) Thread.sleep(FrameRate);
      }
      catch(InterruptedException e)
      {
      }
    }
   
    /**
     * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
     * one, such as the main thread.
     */
    static public void notifyNetworkSet(final Context context)
    {
    	Handler handler=new Handler();
    	handler.post(new Runnable() {
    		public void run() {
    		new AlertDialog.Builder(context)
			.setMessage(iec.livewallpaper.redshelter.hd.google.iab.R.string.notifyNetworkSet).
			setPositiveButton(iec.livewallpaper.redshelter.hd.google.iab.R.string.setting, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Build.VERSION.SDK is a string, so it is parsed. Level 15 and above opens
					// Wi-Fi settings; lower levels open wireless settings.
					if(Integer.parseInt(Build.VERSION.SDK) >= 15)
					{
						context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));       
					}
					else
					{
		      
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
			})
			.setNegativeButton(iec.livewallpaper.redshelter.hd.google.iab.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
			}).setCancelable(false).show();
    		}
    	});
    }
    /**
     * True as soon as any network reports CONNECTED; a null service or null network list gives
     * false.
     */
    static public boolean isNetworkAvailable(Activity mActivity)
    {
    	boolean available = false;
    	
    	ConnectivityManager connectivity = (ConnectivityManager)mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connectivity != null)
    	{
    		NetworkInfo[] info = connectivity.getAllNetworkInfo();
    		if (info != null)
    		{
    			for (int i = 0; i < info.length; i++)
    			{
    				if (info[i].getState() == NetworkInfo.State.CONNECTED)
    				{
    					available=true;
    					break;
    				}
    			}
    		}
    	}
    	return available;
   }
    static public void DeBugSword(String msg)
    {
    	Log.d("Sword", msg);
    }
    
    /**
     * Switches the resources to English, reads app_name through MiniAppLWPAct.miniappAct and then
     * restores the saved locale. The static activity must already be set, since it is read with no
     * null check.
     */
    public static String getEngAppName(Context context)
    {	        
  	 // 取得當前設定的語系      
	    Configuration config = context.getResources().getConfiguration();      
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();      
	    // 記住原來的語系      
	    Locale oLocale = config.locale;      
	     // 將目前語系改為英文      
	    config.locale = Locale.ENGLISH;      
	    context.getResources().updateConfiguration(config, dm);      
  	 	String appname=MiniAppLWPAct.miniappAct.getString(R.string.app_name);
		// 將語系設定回來
		config.locale = oLocale;      
		context.getResources().updateConfiguration(config, dm); 
		
		return appname;
   }
}
