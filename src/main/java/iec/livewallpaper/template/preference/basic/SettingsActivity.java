/*
 * Preference screen for a live wallpaper that picks a lite or full layout from the saved
 * full-version flag and ties lite-version options to in-app purchases. onCreate chooses the layout
 * and preference XML, shows a timed loading dialog, then wires each checkbox either to a purchase
 * or to plain toggling through SettingsMethods. There are two purchase paths. chargeMoney uses
 * GoogleIAB_V3, and on success charge() unlocks everything and restarts the activity. chargeMoney2
 * uses TapjoyMetapsIAB, and charge2 unlocks one item by type. Static helpers, dialogs and
 * callbacks reach the instance through the static act field and post UI work to the shared hr
 * handler.
 */
package iec.livewallpaper.template.preference.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyGraphic;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.a.redshelter.hd.MyNotification;
import iec.livewallpaper.template.inapps.GoogleIAB_V3;
import iec.livewallpaper.template.inapps.IEC_Inapp_Result;
import iec.livewallpaper.template.inapps.TapjoyMetapsIAB;
import iec.livewallpaper.template.miniapp_ver2.IECDirectTapCrossSellBanner;
import iec.livewallpaper.template.miniapp_ver2.PuzzleMenu;
import iec.livewallpaper.template.preference.AnimationMulti;
import iec.livewallpaper.template.preference.LocalBgSingle;
import iec.utils.Utils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Set first thing in onCreate, so static helpers, notifyNetworkSet and purchase callbacks
	 * always act on the most recently created instance.
	 */
	public static SettingsActivity act;
	
	/**
	 * Looked up with findPreference and also used as SharedPreferences keys when tipCheckbox
	 * stores a checked state.
	 */
	public static String isFallOnKey 	= "falling_on_off";	
	public static String isAniOnKey 	= "animation_on_off";
	public static String isBgOnKey 	= "bg_on_off";	
	public static String isGrvtCbKey	= "falling_gravity_on_off";
	
	IECDirectTapCrossSellBanner iecDirectTapCrossSellBanner;
	
	AdView adMob;
	
	/**
	 * Reassigned on every onCreate; the checkbox is enabled only while MyGraphic.fallingEnable
	 * holds.
	 */
	public static CheckBoxPreference isGrvtCbPref = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		act = this;
		

		// Banner views exist only in setadview, so initADs must run after this setContentView and
		// only for the lite version.
		if(!MyLiveWallpaper.readFullVersion(act))
		{
			setContentView(R.layout.setadview);
			initADs();
		}
		else
		{
			setContentView(R.layout.setadview_nobanner);
		}
		
        // Must come before addPreferencesFromResource so the loaded preferences read and write
        // this named store.
        getPreferenceManager().setSharedPreferencesName("my_livewallpaper_setting");		
		SharedPreferences sPref = _PrefManager.getPrefer(this);
		// A value of 1 makes the full-version purchase open immediately further down; a missing
		// extra gives 0.
		int getfullver = getIntent().getIntExtra("getfullver", 0);
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		tm.getSimCountryIso();
		if(!MyLiveWallpaper.readFullVersion())
		{
			// The dialog closes after 3000 ms at the latest, or earlier when a chargeMoney branch
			// below dismisses it.
			showLoading("Loading");
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					dismissLoading();
				}
			}, 3000);
		}
		
		MyLiveWallpaper.checkStopAni(this);

		if(!MyLiveWallpaper.fullVersion)
		{
        	addPreferencesFromResource(R.xml.setting_lite);
			String country = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getSimCountryIso();
			// In countries listed by TapjoyMetapsIAB, items are sold one by one. Until type -1 is
			// bought, the falling checkbox opens that purchase and the background and animation
			// boxes stay disabled; afterwards metapsBuyListenerSeries wires the remaining
			// purchases. Elsewhere aniOn and bgOn, both false here, make those two boxes start the
			// full-version purchase.
			if(TapjoyMetapsIAB.containCountryMetaps(country))
				if(!getBuyStateOf(sPref , -1))
				{
					setClickPrefCharge(isFallOnKey, -1
							,0, true);
					CheckBoxPreference bgCheckbox= (CheckBoxPreference)findPreference(isBgOnKey);
					
					bgCheckbox.setEnabled(false);
		        	CheckBoxPreference aniCheckbox= (CheckBoxPreference)findPreference(isAniOnKey);
		        	aniCheckbox.setEnabled(false);
				}
				else
				{
					metapsBuyListenerSeries();
				}
			else
			{
				enableCheckboxListener(aniOn , isAniOnKey);
				enableCheckboxListener(bgOn , isBgOnKey);
			}
		}
		else
		{
        	addPreferencesFromResource(R.xml.setting);
		}
	
		
		// A lite install with stopped animation, or an intent with getfullver of 1, goes straight
		// to the full-version purchase.
		if(!MyLiveWallpaper.fullVersion && MyLiveWallpaper.STOP_ANIMATION)
		{
			chargeMoney();
			dismissLoading();
		}
		else if(!MyLiveWallpaper.fullVersion && getfullver  == 1)
		{
			dismissLoading();
			chargeMoney();
		}
		
        isGrvtCbPref = (CheckBoxPreference)findPreference(isGrvtCbKey);
        isGrvtCbPref.setEnabled(MyGraphic.fallingEnable);

		// onSharedPreferenceChanged is empty, so registered changes currently trigger nothing
		// here.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this); 
		

		// With no connected network a non-cancelable dialog offers system settings, and either
		// button then finishes this activity.
		if (!isNetworkAvailable(act))
		{
			notifyNetworkSet();
		}
		
   }


	/**
	 * Fills adview_ad_parent with a smart AdMob banner and a cross-sell banner, and makes the
	 * banner image open a store page. showAdMobSwitch chooses between the two banners by
	 * Utils.isRoot(), but the last two lines then leave AdMob visible and the cross-sell banner
	 * hidden either way.
	 */
	private void initADs()
	{
		ImageView iec_banner_littletown = (ImageView) findViewById(R.id.adview_iec_banner);
		iec_banner_littletown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent installIntent = new Intent("android.intent.action.VIEW");
				installIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=iec.funtextportrait.photocollage"));
				startActivity(installIntent);
			}
		});
		
		
		RelativeLayout ad_parent = (RelativeLayout) findViewById(R.id.adview_ad_parent);
		
		adMob = new AdView(this);
		adMob.setAdSize(AdSize.SMART_BANNER);
		adMob.setAdUnitId(getString(R.string.admob_id_banner));
		adMob.loadAd(new AdRequest.Builder().build());
		adMob.setVisibility(View.GONE);
		// The listener's only extra work is a black background once an ad has loaded.
		adMob.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				adMob.setBackgroundColor(Color.BLACK);
				super.onAdLoaded();
			}
		});
		ad_parent.addView(adMob);

		iecDirectTapCrossSellBanner = new IECDirectTapCrossSellBanner(act);
		iecDirectTapCrossSellBanner.setVisibility(View.GONE);
		ad_parent.addView(iecDirectTapCrossSellBanner);
		showAdMobSwitch(Utils.isRoot());
		adMob.setVisibility(View.VISIBLE);
		iecDirectTapCrossSellBanner.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves exactly one of the two banners visible; both views come from initADs, so it must not
	 * be called before that.
	 */
	public void showAdMobSwitch(boolean showAdMob)
	{
		if(showAdMob) 
		{
			adMob.setVisibility(View.VISIBLE);
			iecDirectTapCrossSellBanner.setVisibility(View.GONE);
		}
		else
		{
			adMob.setVisibility(View.GONE);
			iecDirectTapCrossSellBanner.setVisibility(View.VISIBLE);
		}
	}

	
   @Override
	protected void onResume()
	{
		super.onResume();
    	// tmiab exists only after chargeMoney2 has run; returning to this screen then refreshes
    	// its points.
    	if(tmiab != null)
    		tmiab.updatePointsIfNeed();
    	

	}


	/**
	 * Clicks on falling_flower_choose are consumed (true) after its click listener is removed, so
	 * that preference skips default handling; every other key returns false and is handled
	 * normally.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference)
	{
		boolean isClicked = false;
		if (preference.getKey().equalsIgnoreCase("falling_flower_choose"))
		{
				preference.setOnPreferenceClickListener(null);
				isClicked = true;
		}
	
		return isClicked;
	}


	/**
	 * Created with the activity on the UI thread; showLoading, dismissLoading and notifyNetworkSet
	 * post here so they can be called from any thread.
	 */
	private Handler hr = new Handler();
	private ProgressDialog myDialog = null ;
	void showLoading()
	{
		showLoading("loading");
	}

	boolean askCalling = false;
	boolean aniOn = false;
	boolean bgOn = false;

	int getfullver = 0;
	String tip = "This application shall now do a one-time license verification. If successful, you will not see this message again. Please turn on your mobile internet access. If you have any concerns, please email support@appsupport.example. \nThank you.";
	
	/**
	 * Does nothing while a dialog is already showing, so repeated calls never stack dialogs;
	 * exceptions are printed and ignored.
	 */
	void showLoading(final String tipString)
	{
		hr.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (myDialog == null || !myDialog.isShowing())
				{
					try
					{
						 myDialog = ProgressDialog.show(act, "", tipString);
						 myDialog.setCancelable(false);	
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}			
				}
			}
		});
	}

	/**
	 * Posted to the same handler as showLoading, so a dismiss requested right after a show runs
	 * after it.
	 */
	void dismissLoading()
	{
		hr.post(new Runnable()
		{
			 @Override
			public void run()
			 {
				if(myDialog != null && myDialog.isShowing())
				 {
					 try
					 {
						 myDialog.dismiss();
						
					 }
					 catch(Exception e)
					 {
						 e.printStackTrace();
					 }
				 }
			 }
		});
		}
			
		/**
		 * Returns true at the first network reported CONNECTED; a missing service or a null array
		 * gives false.
		 */
		public static boolean isNetworkAvailable(Activity mActivity)
		{
				boolean result = false;
				ConnectivityManager systemService = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (systemService != null)
				{
					NetworkInfo[] allNetworkInfo = systemService.getAllNetworkInfo();
					if (allNetworkInfo != null)
					{
						int i = 0;
						while (true)
						{
							if (i >= allNetworkInfo.length)
							{
								break;
							}
							if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED)
							{
								result = true;
								break;
							}
							i++;
						}
						
					}
				}
				return result;
		}
		
		
		
		public static void notifyNetworkSet()
		{
				act.hr.post(new Runnable()
				{
				 public void run()
				 {
				 
				new AlertDialog.Builder(act).setMessage(R.string.notifyNetworkSet).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int whichButton)
				{
				// Build.VERSION.SDK is the API level as a string; level 15 or higher opens general
				// settings, older levels wireless settings.
				if (Integer.parseInt(Build.VERSION.SDK) >= 15)
				{
				act.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
				else
				{
				act.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
				act.finish();}}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int whichButton)
				{act.finish();}}).setCancelable(false).show();
				}
				});
		}
		


		GoogleIAB_V3	giad ;
		/**
		 * The first call creates GoogleIAB_V3 with hr as its handler, and later calls reuse it
		 * through askConnect. On success a toast shows and charge() runs; a failed purchase does
		 * nothing.
		 */
		public void chargeMoney()
		{		
			if(hr == null)
				hr = new Handler();
			if(giad == null)
			{
				giad = new GoogleIAB_V3(act, hr, new IEC_Inapp_Result()
				{
					public void onPurchaseSuccess(int item, int sub)
					{

							Toast.makeText(act, R.string.purchase_success, Toast.LENGTH_LONG).show();
							charge();
					}
					
					public void onPurchaseFail(String reason)
					{
						
					}

				});
			}
			else
				giad.askConnect();
		}
		
		/**
		 * Saves the full-version flag and marks puzzles 0 to 4 unlocked, both in
		 * PuzzleMenu.isUnLock and as puzzle_unlock0 to puzzle_unlock4. It then starts a fresh
		 * SettingsActivity and finishes this one, so onCreate reruns with the full layout and
		 * setting XML.
		 */
		public void charge()
		{
			MyLiveWallpaper.saveFullVersion(this, true);
			
	        SharedPreferences.Editor ed = _PrefManager.getPrefer(this).edit();
	        for(int i = 0 ; i < 5 ; i++)
	        {
	        		PuzzleMenu.isUnLock[i] = true;
	        		ed.putBoolean("puzzle_unlock" + i, PuzzleMenu.isUnLock[i]);
	        }
			ed.commit();
			
			startActivity(new Intent(this, SettingsActivity.class));
			cancelVserv();
			finish();
		}

		
	    /**
	     * Unlike chargeMoney, askConnect runs on every call, the first included; charge2 receives
	     * the same item type and sub id on success.
	     */
	    public void chargeMoney2(int purchase_item , int item_sub)
	    {
	   	 	if(tmiab == null)
	   	 		tmiab = new TapjoyMetapsIAB(this , hr , new IEC_Inapp_Result (){

				@Override
				public void onPurchaseSuccess(int purchase_item , int purchase_item_sub)
				{
					Toast.makeText(SettingsActivity.act, R.string.function_unlock, 1).show();
					charge2(purchase_item , purchase_item_sub);
				}

				@Override
				public void onPurchaseFail(String reason)
				{
					
				}	   	 			
	   	 		});
	   	 	tmiab.askConnect(purchase_item , item_sub);
	    }

   
		TapjoyMetapsIAB tmiab;
		/**
		 * Records the purchase, then applies it. Type -1 re-enables the falling, background and
		 * animation boxes and wires the next purchases. Types 0 and 1 check and free the falling
		 * or gravity box. Type 2 selects and unlocks background curBuySubId, and type 3 unlocks
		 * and checks that animation. Types 0 and above also cancel notification 2; other types are
		 * only recorded.
		 */
		public void charge2(final int curBuyType , final int curBuySubId)
		{
				saveBuyStateOf(curBuyType);
			if(curBuyType >= 0)
				MyNotification.cancel(2, act);
			
			switch(curBuyType)
			{	 
    			case -1:
    			{
					tipCheckbox(isFallOnKey, true);

					CheckBoxPreference bgCheckbox= (CheckBoxPreference)findPreference(isBgOnKey);
					bgCheckbox.setEnabled(true);
		        	CheckBoxPreference aniCheckbox= (CheckBoxPreference)findPreference(isAniOnKey);
		        	aniCheckbox.setEnabled(true);

					metapsBuyListenerSeries();
    				break;
    			}
    			case 0:
    			{
    				clearClickListener(isFallOnKey);
    				tipCheckbox(isFallOnKey , true);
     				break;
    			}
    			case 1:
    			{
   					clearClickListener(isGrvtCbKey);
   					tipCheckbox(isGrvtCbKey, true);
 				break;
    			}
    	
				
				case 2:
				{
					// For example, sub id 4 stores 4 under LocalBgSingle.myKey and sets
					// bg_choose_able_4 to true.
					LocalBgSingle.setCheckItem(curBuySubId);
			    	SharedPreferences.Editor editor = _PrefManager.getPrefer(act).edit();
		            editor.putInt(LocalBgSingle.myKey, curBuySubId);
		            editor.putBoolean("bg_choose_able_" + curBuySubId , true);
			    	editor.commit();

					break;
				}
		           
		        case 3:
				{
					AnimationMulti.setCheckItem(curBuySubId , true);
			        SharedPreferences.Editor editor = _PrefManager.getPrefer(act).edit();
			        editor.putBoolean("animation_choose" + curBuySubId, true);
		            editor.putBoolean("ani_choose_able_" + curBuySubId , true);
			        editor.commit();
				
		            break;
				}
			}
		}
		
		private void tipCheckbox(String checkboxKey , boolean check)
		{
			SettingsMethods. tipCheckbox(checkboxKey, check, this);
		}

		
		private void setClickPrefCharge(final String key, final int chargeType , final int chargeSub , final boolean isCheckPref)
		{
			SettingsMethods.setClickPrefCharge(key, chargeType, chargeSub, isCheckPref, this);
		}
		
		
		private void clearClickListener(final String preferKey)
		{
			SettingsMethods.clearClickListener(preferKey, this);
		}

		
		 private void enableCheckboxListener(final boolean enable , final String checkBoxKey)
		 {
			 SettingsMethods.enableCheckboxListener(enable, checkBoxKey, this);
		 }
		 
		/**
		 * Static wrappers so code without an instance can record or read purchases; saving goes
		 * through act.
		 */
		public static void  saveBuyStateOf(final int chargeType)
		{
			SettingsMethods.saveBuyStateOf(act, chargeType);
		}
		
 		public static boolean getBuyStateOf(final SharedPreferences sPref , final int chargeType)
		{
 			return SettingsMethods.getBuyStateOf(sPref, chargeType);
		}

		/**
		 * Wires purchases still missing after type -1: the -1 purchase again if unbought, type 0
		 * only when MyLiveWallpaper.inter_24_hour_expire is set (unchecking first), and type 1 on
		 * the gravity box. When types -1 and 0 both apply to the falling key, the type 0 listener
		 * replaces the -1 one.
		 */
		private void metapsBuyListenerSeries()
		{
	        SharedPreferences sPref = _PrefManager.getPrefer(act);
			if(!getBuyStateOf(sPref , -1))
			{
				setClickPrefCharge(isFallOnKey, -1, 0, true);
			}
			if(!getBuyStateOf(sPref , 0))
			{
				if(MyLiveWallpaper.inter_24_hour_expire)
				{
					tipCheckbox(isFallOnKey , false);
	  				setClickPrefCharge(isFallOnKey, 0, 0, true);
				}
			}
			
			if(!getBuyStateOf(sPref , 1))
			{
					setClickPrefCharge(isGrvtCbKey, 1, 0, true);
			}
	
		}
		
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key)
		{
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// GoogleIAB_V3 handles the result first; default handling runs when it returns false
			// or when no helper was created.
			if (giad != null)
			{
				if (!giad.onActivityResult(requestCode, resultCode, data))
					super.onActivityResult(requestCode, resultCode, data);
			}
			else
				super.onActivityResult(requestCode, resultCode, data);
		}
		
		@Override
		protected void onDestroy()
		{
			// Only the most recently created instance closes _PrefManager, so an older instance
			// destroyed after a newer one started leaves the store open for the newer one.
			if(equals(act))
			{
				_PrefManager.close();
			}
			 
			if(giad != null)
			{
				giad.shouldBeCalledAfterDestory();
			}
			if(adMob != null)
			{
				adMob.destroy();
			}
			
			super.onDestroy();
		}
		/**
		 * Called from charge() after a full-version purchase; writes true to stopPreAd and
		 * stopPostAd in the showAds preferences.
		 */
		public void cancelVserv()
		{
			SharedPreferences sharePreferences = this.getSharedPreferences("showAds", 1);
			SharedPreferences.Editor edit = sharePreferences.edit();
			edit.putBoolean("stopPreAd", true);
			edit.putBoolean("stopPostAd", true);
			edit.commit();
		}
		
}
