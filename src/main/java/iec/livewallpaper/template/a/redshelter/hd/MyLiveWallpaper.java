/*
 * Live wallpaper service that builds the graphic, gravity sensor and notification scheduler on
 * init, and keeps static trial state in shared preferences. The constructor stores the instance in
 * myLiveWallpaper, which the static preference helpers use as their context, so they need the
 * service to exist first. checkStopAni combines the full-version flag, any bought setting, and a
 * first-run time saved on the first check to decide whether animation stops once 24 hours have
 * passed.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import android.content.Context;
import android.content.SharedPreferences;

import iec.livewallpaper.template.preference.AmountSeek;
import iec.livewallpaper.template.preference.FallSpeedSeek;
import iec.livewallpaper.template.preference.FlowerTypeMulti;
import iec.livewallpaper.template.preference.SizeSeek;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;
import iec.livewallpaper.template.service.MainService;
import iec.livewallpaper.template.views.objects.FallingObj;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

public class MyLiveWallpaper  extends MainService {
	// prefer
	static  SharedPreferences sPref;

	static MyNotification mNotification;

	public static MyGraphic mg;

	static boolean unCheck=true;
	public static boolean fullVersion = false;
	static boolean unlock1ofSettings = false;
	
	/**
	 * 86,400,000 ms, which still fits in an int.
	 */
	public static final  int validTime = 24 * 3600 * 1000;
	static long startTime = 0;
	
	public static boolean STOP_ANIMATION = false;
	
	public static boolean inter_24_hour_expire = false;
	
	// set context
	public static MyLiveWallpaper myLiveWallpaper;

	Gravity gravitySystem;

	public MyLiveWallpaper() {
		// get context
		myLiveWallpaper = this;

		// random gravity direct
		FallingObj.setInGravityDirectSystem(true);
	}

	@Override
	public void onInit() {
		// A new MyGraphic is made on every init, while gravity and the static notifier are created
		// only once and reused; init() on the notifier is repeated each time.
		mg = new MyGraphic();
		// set gravity; one listener per service, unregistered in onDestroy
		if(gravitySystem == null)
			gravitySystem = new Gravity(this);

		// onSet view
		setView(mg);

		// Clearing the cached preferences makes the next checkStopAni reload them.
		sPref = null;
		if(mNotification == null){
	mNotification = new MyNotification(this);
		}
mNotification.init();
	}

	@Override
	public void onDestroy() {
		if(gravitySystem != null)
			gravitySystem.unregister();
		super.onDestroy();
	}

	// Check sp
	public static boolean readCheckThread() {

		return _PrefManager.getPrefer(myLiveWallpaper).getBoolean("checksuccess", false);
	}

	/**
	 * Commits synchronously, then marks the check as done in memory.
	 */
	public static void saveCheckThread(boolean checksuccess) {

		SharedPreferences.Editor edit = _PrefManager.getPrefer(myLiveWallpaper).edit();
		edit.putBoolean("checksuccess", checksuccess);
		edit.commit();
		unCheck=false;
	}
	@Override
	public void logic() {
		if(mg!=null)
		mg.logic();
	}
	/**
	 * fullVersion and unlock1ofSettings latch once true; the scan over buy states 0 to 5 stops at
	 * the first bought one and is skipped while no service exists.
	 */
	public static boolean checkStopAni(Context context) {

		if(sPref==null ){
			sPref = _PrefManager.getPrefer(context);
		}
		if(!fullVersion){
			fullVersion = sPref.getBoolean("fullversion", false);
		}
		
		if(!unlock1ofSettings && myLiveWallpaper != null){
			for (int i = 0; i < 6; i++) {
				unlock1ofSettings = SettingsActivity.getBuyStateOf(sPref, i);
				if(unlock1ofSettings){
					break;
				}
			}
		}
		// Reset on each call so the result reflects the current state rather than an earlier stop.
		STOP_ANIMATION = false;
		
		if(!fullVersion){
			// A stored 0 means no first run yet, so the current time becomes the start and is
			// saved.
			if(startTime<=0){
				startTime = readStartTime();
			}
			if(startTime==0){
				startTime = System.currentTimeMillis();
				saveStartTime();
			}
			
			// Runs once, on the first check past 24 hours: unless setting 0 is bought, falling is
			// turned off and the choice saved.
			if(!inter_24_hour_expire){
				if(System.currentTimeMillis()-startTime > validTime){
					inter_24_hour_expire = true;
				if(!SettingsActivity.getBuyStateOf(sPref, 0)){
					MyGraphic.fallingEnable = false;
					
					SharedPreferences.Editor edit = _PrefManager.getPrefer(myLiveWallpaper).edit();
					edit.putBoolean("falling_on_off", false);
					edit.commit();
				}
				}
			}
			
			// Stops when more than 24 hours have passed or the clock is earlier than the start,
			// unless a setting is bought; starting at T and checking at T+25h gives 90,000,000 >
			// 86,400,000.
			if ((System.currentTimeMillis()-startTime > validTime || System.currentTimeMillis()-startTime<0) && !unlock1ofSettings) {

				STOP_ANIMATION = true;
				
				SharedPreferences.Editor edit = _PrefManager.getPrefer(myLiveWallpaper).edit();
				edit.putBoolean("falling_on_off", false);
				MyGraphic.fallingEnable = false;
				
				if(SettingsActivity.isGrvtCbPref !=null )  SettingsActivity.isGrvtCbPref.setEnabled(false);
					
				AmountSeek.setEnable(false);
				SizeSeek.setEnable(false);
				FallSpeedSeek.setEnable(false);
				FlowerTypeMulti.setEnable(false);

				edit.commit();
				
			}
		}
		
		return STOP_ANIMATION;
	}


	// FullVersion

	public static boolean readFullVersion() {

		return _PrefManager.getPrefer(myLiveWallpaper).getBoolean("fullversion", false);
	}

	public static boolean readFullVersion(Context c) {

		return _PrefManager.getPrefer(c).getBoolean("fullversion", false);

	}

	/**
	 * Granting also sets basicversion; passing false leaves basicversion unchanged.
	 */
	public static void saveFullVersion(Context c, boolean fullVersion) {

		SharedPreferences.Editor edit = _PrefManager.getPrefer(c).edit();
		edit.putBoolean("fullversion", fullVersion);
		if(fullVersion)
		 edit.putBoolean("basicversion", fullVersion);
			
		edit.commit();
		MyLiveWallpaper.fullVersion = fullVersion;
		
	}
	
	/**
	 * Returns 0 when no start has been saved.
	 */
	public static long readStartTime() {

		return _PrefManager.getPrefer(myLiveWallpaper).getLong("starttime", 0);
	}
	public static void saveStartTime() {

		SharedPreferences.Editor edit = _PrefManager.getPrefer(myLiveWallpaper).edit();
		edit.putLong("starttime", startTime);
		edit.commit();
	}
	

}
