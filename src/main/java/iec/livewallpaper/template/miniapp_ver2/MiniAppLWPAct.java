/*
 * Shows the launcher screen of a live-wallpaper app. onCreate adds a home-screen shortcut once,
 * then sets the static miniappAct reference that this class and MiniappFunc read. It decodes the
 * background and five puzzle bitmaps and inflates a layout whose buttons open the wallpaper
 * chooser, settings, a more-wallpapers screen, a puzzle screen and feedback. The puzzle bitmaps
 * are recycled in onDestroy. Back either shows the interstitial or finishes, depending on
 * adFinishReady. Loading dialogs are posted through a single Handler.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

import java.util.List;

public class MiniAppLWPAct extends Activity {
	/**
	 * adFinishReady decides in onKeyDown whether back shows the interstitial or closes the screen.
	 */
	boolean adFinish=false,adFinishReady=false,adStartCancel=false;
	/**
	 * showMainView writes indexes 0 to 4 by hand, so this must stay at least 5 or those writes
	 * throw ArrayIndexOutOfBoundsException.
	 */
	static int puzzleNum=5;
    /**
     * Set in onCreate and read by MiniappFunc.getEngAppName, so other classes depend on this
     * activity having been created.
     */
    static public MiniAppLWPAct miniappAct;
    SharedPreferences sPref ;
    String simCountryIso="";
	public final static String adUnitId = "a152089fce17667";
    public static final String bannerId = "8a808182405cf45a01407ff60e2611cb";
	public static final String interstitialBannerId = "8a808182405cf45a01407ff65cac11cd";
	InterstitialAd interstitial;
	/**
	 * Checked with containCountryMetaps, which ignores case, so "us" matches "US".
	 */
	String[] AdmobCountries={"CN","HK","TH","JP","KR","MO","TH","US","UK","RU","ES","MX","CA","TW"};
	
	Bitmap back;
	
	/**
	 * hasShortcut builds one favorites content URI from each of these package names.
	 */
	private String[] launcherNames={"com.android.launcher","com.android.launcher2","com.htc.launcher",
			"com.motorola.launcher","com.motorola.dlauncher","com.fede.launcher",
			"com.lge.launcher","org.adw.launcher","com.motorola.launcher",
			"com.motorola.dlauncher","com.lge.launcher","com.gau.go.launcherex"};
	
	int Width=0,Height=0;
	/**
	 * Starts at 240 and is replaced by the real density in showMainView, before AddMiniappView
	 * uses it to pick a layout.
	 */
	int densityDpi=240;
	Bitmap[] puzzle=new Bitmap[MiniAppLWPAct.puzzleNum];	

	Handler handler=new Handler();
	 private ProgressDialog myDialog = null; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A shortcut is sent only when no listed launcher reports one and the preference flag is
        // unset. The flag is written whatever addShortcut returns, so one attempt is made per
        // install.
        if(!hasShortcut())
        {
		// When hasShortcut is true this line is skipped and sPref stays null.
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		  if (!sPref.getBoolean("shortcut_created", false)) {
			  
	        	addShortcut();
	        	SharedPreferences.Editor editor = sPref.edit();
	        	editor.putBoolean("shortcut_created", true);
	        	editor.commit();
	 
	        }
        }
        
        // showMainView() reads miniappAct, so it must be set first
        miniappAct=this;
		showMainView();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		// simCountryIso stays "" until this line, so nothing in showMainView can rely on it.
		simCountryIso = tm.getSimCountryIso();  
  
		
	}
	/**
	 * Reads screen size and density and loads unlock state via PuzzleMenu. Bitmaps are decoded
	 * only while still null, so a repeat call reuses them. Then it installs the inflated layout as
	 * the content view.
	 */
	private void showMainView() {
		Display d = getWindowManager().getDefaultDisplay();
		Height = d.getHeight();
		Width = d.getWidth();
		PuzzleMenu.readUnLock(miniappAct);
		DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);  
        densityDpi= metric.densityDpi;
		
        if(back==null){
			back=BitmapFactory.decodeResource(miniappAct.getResources(), R.drawable.a_540_back);
		}
        // Index 0 alone guards all five, since they are always decoded together.
        if(puzzle[0]==null)
        {
            puzzle[0] = BitmapFactory.decodeResource(miniappAct.getResources(),R.drawable.miniapp_ver2_puzzle_1);
            puzzle[1] = BitmapFactory.decodeResource(miniappAct.getResources(),R.drawable.miniapp_ver2_puzzle_2);
            puzzle[2] = BitmapFactory.decodeResource(miniappAct.getResources(),R.drawable.miniapp_ver2_puzzle_3);
            puzzle[3] = BitmapFactory.decodeResource(miniappAct.getResources(),R.drawable.miniapp_ver2_puzzle_4);
            puzzle[4] = BitmapFactory.decodeResource(miniappAct.getResources(),R.drawable.miniapp_ver2_puzzle_5);
        }
		setContentView(AddMiniappView());
	}
	/**
	 * Marks both stopPreAd and stopPostAd true in the showAds preferences file; commit writes
	 * synchronously before returning.
	 */
	public void cancelVserv()
	{
		SharedPreferences sharePreferences = getSharedPreferences("showAds",Activity.MODE_WORLD_READABLE);  
		SharedPreferences.Editor editor = sharePreferences.edit();   
		// is need show Ad anymore
		editor.putBoolean("stopPreAd",true);  
		editor.putBoolean("stopPostAd",true);  
		editor.commit();    
	}
	/**
	 * Linear search that stops at the first case-insensitive match; an empty array or a null
	 * mCountry gives false.
	 */
	public boolean containCountryMetaps(String mCountry ,String countries[])
	  {
	      boolean contain = false;  
	      	for (String country : countries)
	      	{  
	      		if(country.equalsIgnoreCase(mCountry)){
		            contain = true;
		           break;
	      		}
	      	}
	      return contain;
	  }

	@Override
	protected void onDestroy() {
		// Each bitmap is recycled and its slot nulled before the array itself is dropped,
		// releasing pixel memory when the screen closes; back is left as it is.
		if(puzzle!=null)
		{
			for(int i=0;i<puzzle.length;i++)
			{
				if(puzzle[i]!=null){
					puzzle[i].recycle();
					puzzle[i]=null;
				}
					
			}
			puzzle=null;
		}
		super.onDestroy();		

	}
    /**
     * Sends the launcher's install-shortcut broadcast with name, icon and launch intent.
     * "duplicate" false asks the launcher not to add a second copy. The result is true once the
     * broadcast is sent, not once a launcher accepts it.
     */
    public boolean addShortcut(){

    	boolean rst=false;
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
         

        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(iec.libs.utils.R.string.app_name));  

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(  
                getApplicationContext(), R.drawable.icon);  
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);  

        
        Intent home = getMainActivityIntent();
        if (home != null) {  
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, home);  
            sendBroadcast(shortcutIntent);
            rst =true;
        }
        
        return rst;  
        
        
 
    }
    /**
     * Looks up launcher-category activities in this package and builds an explicit MAIN intent to
     * the first one found.
     */
    private Intent getMainActivityIntent()  
    {    
        Intent intent = null;    

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        resolveIntent.setPackage(this.getPackageName());  
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities( resolveIntent, 0);  

        ResolveInfo ri = apps.iterator().next();  
        if (ri != null) {  
            String subPackageName = ri.activityInfo.packageName;  
            String className = ri.activityInfo.name;  

            intent = new Intent(Intent.ACTION_MAIN);  

            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            ComponentName cn = new ComponentName(subPackageName, className);  

            intent.setComponent(cn);  
        }  
        return intent;  
    }
    /**
     * Asks each listed launcher's favorites provider for rows titled with the trimmed app name.
     * Any exception, such as a missing provider or permission, is ignored and the loop moves on.
     * There is no early exit, so every launcher is queried, and one match anywhere gives true.
     */
    private boolean hasShortcut() {      
  	   boolean isInstallShortcut = false;      
  	  for(int i=0;i<launcherNames.length;i++)
	   {
  		  String launcherName=launcherNames[i];
  	       ContentResolver cr = getContentResolver();      
  	       final Uri CONTENT_URI2 = Uri.parse("content://" + launcherName + ".settings/favorites?notify=true");
  	     try{
  	       Cursor c = cr.query(CONTENT_URI2, new String[] { "title", "iconResource" }, "title=?",      
  	       new String[] { getString(iec.libs.utils.R.string.app_name).trim() }, null);      

  	       if (c != null && c.getCount() > 0)  
  	       {      
  	           isInstallShortcut = true;  
  	           System.out.println(launcherName+" has short cut");
  	       } 
  	       if (c != null)
  	           c.close();
  	     }
  	     catch(Exception ex)
  	     {
  	    
		     
	     }
  	   }
  	   
  	   return isInstallShortcut;      
  	}

	/**
	 * Densities 120, 160, 240, 320 and 480 use the standard layout; any other value, for example
	 * 213, uses the tvhdpi variant. The method then wires a click handler onto each button and
	 * panel.
	 */
	public LinearLayout AddMiniappView()
	{
		Typeface face=Typeface.createFromAsset(miniappAct.getAssets(), "fonts/miniapp.ttf");
		LinearLayout miniAppLayout;
		if(densityDpi==120||densityDpi==160||densityDpi==240||densityDpi==320||densityDpi==480){
			miniAppLayout = (LinearLayout)miniappAct.getLayoutInflater().inflate(R.layout.miniapp_ver2, null);
		}else{
			miniAppLayout = (LinearLayout)miniappAct.getLayoutInflater().inflate(R.layout.miniapp_ver2_tvhdpi, null);
		}
		
		LinearLayout firstLayout = (LinearLayout)miniAppLayout.findViewById(R.id.FirstLayout);
		firstLayout.setBackgroundResource(R.drawable.a_540_back);
		TextView appname=(TextView)miniAppLayout.findViewById(R.id.appname);
		appname.setTypeface(face);
		ImageButton selectButton=(ImageButton)miniAppLayout.findViewById(R.id.SelectButton);
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// The screen closes only if the chooser starts. If no activity handles the
					// action, the catch shows a dialog whose cancel button just dismisses it.
					startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
					finish();
				} catch(Exception e){
    				new AlertDialog.Builder(miniappAct).setMessage(R.string.lwp_picker_err)
    				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
					}).setCancelable(false).show();
				}
			}
		});

		ImageButton setbutton=(ImageButton)miniAppLayout.findViewById(R.id.SettingButton);
		setbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MiniAppLWPAct.this,SettingsActivity.class));
			}
		});
		LinearLayout toGetMore=(LinearLayout)miniAppLayout.findViewById(R.id.ProductLayout);
		toGetMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a connected network the user gets the settings prompt instead of the
				// more-wallpapers screen.
				if(MiniappFunc.isNetworkAvailable(miniappAct))
        	  	{
            	  	Intent intent= new Intent(miniappAct,GetMoreLWPAct.class);
            	  	startActivity(intent);
        	  	}
        	  	else
        	  	{
        	  		MiniappFunc.notifyNetworkSet(miniappAct);
        	  	}
			}
		});


		LinearLayout toPuzzle=(LinearLayout)miniAppLayout.findViewById(R.id.PuzzleLayout);
		toPuzzle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				if(MiniappFunc.isNetworkAvailable(miniappAct))
		  	  	{
					// The runnable posts the PuzzleLWPAct start to the handler, then calls
					// PuzzleSendMessage.SendMessage and waits about 50 ms through slp.
					LoadingThread lt = new LoadingThread(new Runnable(){
						public void run(){
							handler.post(new Runnable(){
							public void run() {
								Intent intent= new Intent(miniappAct,PuzzleLWPAct.class);
								startActivity(intent);
							}
							});
							PuzzleSendMessage.SendMessage(miniappAct);
							MiniappFunc.slp(50L);
						}
					});
					
					 // When loading finishes the progress dialog, if one is showing, is dismissed.
					 lt.setOnLoadingFinishedListener(new LoadingFinishedListener()
					    {
					   	@Override
						public void onLoadingFinished(final LoadingThread lt)
					    	{
					   		dismissLoading();
					    	}
					    });
					 lt.start();
		  	  	}
		  	  	else
		  	  	{
		  	  		MiniappFunc.notifyNetworkSet(miniappAct);
		  	  	}
			}
		});


		LinearLayout toFeedback=(LinearLayout)miniAppLayout.findViewById(R.id.FeedbackLayout);
		toFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent= new Intent(miniappAct,FeedbackLWPAct.class);
				startActivity(intent);
			}
		});

		return miniAppLayout;
	
	}
	/**
	 * Only back is handled. With adFinishReady set but no interstitial, back does nothing;
	 * otherwise the interstitial reference is dropped and the activity finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if ( keyCode == KeyEvent.KEYCODE_BACK  ) 
		{
			if(adFinishReady)
			{
				if (interstitial != null) {
				     interstitial.show();
				}
			}
			else
			{
				if(interstitial!=null)
				{
					interstitial=null;
				}
				finish();
			}
		}
		return false;
	}
	/**
	 * Posted to the handler so it runs on the thread that built this activity. A new dialog is
	 * made only when none is showing, so repeated calls don't stack. It can't be cancelled by the
	 * user, so dismissLoading must close it.
	 */
	void showLoading(){
		handler.post(new Runnable(){
			public void run() {
				if(myDialog==null|| !myDialog.isShowing())
				{
		  			myDialog = ProgressDialog.show(miniappAct,     "", "loading...");    
		  			myDialog.setCancelable(false);
	  			}
			}
			});
	
	}

     /**
      * Posted through the same handler, so it runs after any showLoading already queued.
      */
     void dismissLoading()
    {
	   handler.post(new Runnable(){
		public void run() {
			if(myDialog!=null && myDialog.isShowing())
			{
				myDialog.dismiss();
			}
		}
		});	   
    }
}
