/*
 * Main menu of the live wallpaper app. onCreate starts the cross-sell components and wires each
 * image button to an action: the wallpaper chooser, settings, a store page, a web page or a
 * more-apps screen. For the non-full version it also sets up a bubble ad and a banner. The
 * appnextshow flag links the bubble's load callbacks to onBackPressed, so back first hides a
 * visible bubble and only then leaves through LauncherActivity. onStart and onStop report the
 * screen to analytics.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.NoAdsInterface;
import com.appnext.appnextsdk.OnAdLoadInterface;
import com.appnext.appnextsdk.PopupClickedInterface;
import com.directtap.DirectTap;
import com.google.analytics.tracking.android.EasyTracker;

import iec.adcrosssell.AdCrossSell;
import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.Func;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

public class MainLWPAct extends Activity {
	ImageView setwallpaperIV, settingIV, getfullver, moregame, moreapp,
			stickerIV, emojiIV,facebookIV,reviewIV;
	Appnext appnext;
	/**
	 * Static reference to the current instance, used as the Context for the error dialog, the
	 * store links and the banner; each onCreate replaces it.
	 */
	static Activity Mact;
	RelativeLayout ad_parent;
	boolean appnextshow = false;
	IECDirectTapCrossSellBanner iecDirectTapCrossSellBanner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		Mact = this;
		
		// Init IEC CrossSell
		AdCrossSell.initIECAdPlatform(this);		
		AdCrossSell.initPhoneDatas(this);
		new AdCrossSell(this).showNotification();
		new AdCrossSell(this).showFullScreen(false);
		// Each id must exist in main_layout; otherwise findViewById returns null and the
		// setOnClickListener calls below throw.
		setwallpaperIV = (ImageView) findViewById(R.id.image_setwallpaperIV);
		settingIV = (ImageView) findViewById(R.id.image_settingIV);
		getfullver = (ImageView) findViewById(R.id.image_getfullver);
		moregame = (ImageView) findViewById(R.id.image_moregame);
		moreapp = (ImageView) findViewById(R.id.image_moreapp);
		emojiIV = (ImageView) findViewById(R.id.image_emoji);
		stickerIV = (ImageView) findViewById(R.id.image_sticker);
		facebookIV = (ImageView) findViewById(R.id.image_facebook);
		reviewIV = (ImageView) findViewById(R.id.image_review);
		// choose livewallpaper
		setwallpaperIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu finishes only after the chooser starts; if startActivity throws, for
				// example when no chooser activity exists, an error dialog is shown and the menu
				// stays open.
				try {
					startActivity(new Intent(
							WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
					MainLWPAct.this.finish();
				} catch (Exception e) {
					// The negative button does nothing beyond its default dismiss, and
					// setCancelable(false) makes that button the only way to close the dialog.
					new AlertDialog.Builder(MainLWPAct.Mact)
							.setMessage(R.string.lwp_picker_err)
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialoginterface,
												int i) {
										}
									}).setCancelable(false).show();
				}
			}
		});
		settingIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainLWPAct.this,SettingsActivity.class));
			}
		});
		getfullver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MainLWPAct.this, SettingsActivity.class);
				// Opens the same SettingsActivity as settingIV, differing only by the integer
				// extra "getfullver" set to 1.
				intent.putExtra("getfullver", 1);
				startActivity(intent);
			}
		});
		moregame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainLWPAct.this, DirectTapWallActivity.class);
				startActivity(intent);
			}
		});
		moreapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdCrossSell.showIECMoreApps(MainLWPAct.this);
			}
		});
		emojiIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "market://details?id="
						+ "iec.mychatsticker.emoji";
				Func.ConnectGooglePlay(MainLWPAct.Mact, url);
			}
		});
		stickerIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "market://details?id="
						+ "iec.myphotosticker.iab";
				Func.ConnectGooglePlay(MainLWPAct.Mact, url);
			}
		});
		facebookIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a fixed web page through ACTION_VIEW, so whichever app handles the URL
				// receives it.
				Uri uri = Uri.parse("https://www.facebook.com/ExamplePage");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
			}
		});
		reviewIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "market://details?id="
						+ "iec.livewallpaper.redshelter.hd.google.iab";
				Func.ConnectGooglePlay(MainLWPAct.Mact, url);
			}
		});
		// Full-version users get neither the bubble nor the banner, so appnext stays null and
		// appnextshow stays false.
		if (MyLiveWallpaper.readFullVersion(Mact) == false) {
			initADs();
		}
	}
	private void initADs() {
		appnext = new Appnext(this);
		appnext.setAppID("YOUR_APPNEXT_APP_ID");

		appnext.setAdLoadInterface(new OnAdLoadInterface() {
			
			@Override
			public void adLoaded() {
				// Setting appnextshow after showing the bubble lets onBackPressed hide it first;
				// the noAds callback clears the flag.
				appnext.showBubble();
				appnextshow = true;
			}
		});
		appnext.setPopupClickedCallback(new PopupClickedInterface() {

			@Override
			public void popupClicked() {
			}
		});
		appnext.setNoAdsInterface(new NoAdsInterface() {
			
			@Override
			public void noAds() {
				appnextshow = false;
				
			}
		});
		
		//IEC DirectTap
		new DirectTap.Starter(this,getString(R.string.directtap_id)).setTestMode(false).start();

		// The banner is added to the rl4 container from main_layout and made visible right away.
		ad_parent = (RelativeLayout) findViewById(R.id.rl4);
		iecDirectTapCrossSellBanner = new IECDirectTapCrossSellBanner(Mact);
		ad_parent.addView(iecDirectTapCrossSellBanner);
		iecDirectTapCrossSellBanner.setVisibility(View.VISIBLE);

	}
	
	@Override
	public void onBackPressed() {
		// Example: with a bubble on screen, the first back press only hides it. The next press
		// starts LauncherActivity, which shows an interstitial for the non-full version, and then
		// lets the default handling finish this menu.
		if(appnextshow){
			appnext.hideBubble();
			appnextshow = false;
		}
		else{
			Intent i = new Intent();
			i.setClass(MainLWPAct.this, LauncherActivity.class);
			startActivity(i);
			super.onBackPressed();
		}
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop, so the analytics tracker sees when this screen
	    // becomes visible and when it stops being visible.
	    EasyTracker.getInstance().activityStart(this);
	  }

	@Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
}
