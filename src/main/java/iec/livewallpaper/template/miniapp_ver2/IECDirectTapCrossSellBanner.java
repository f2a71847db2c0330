/*
 * Builds a horizontally scrolling strip of app icons that mixes DirectTap ad icons with this
 * program's own cross-sell apps, placed slot by slot as ad_data dictates. Each constructor calls
 * initMyData, which adds the strip and, when offline, hands a network checker a callback that
 * clears and rebuilds it. Own-app icons open the app if it is installed, otherwise its store page,
 * or the network prompt when offline.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.Func;
import iec.utils.IEC_NetworkStatusChecker;
import iec.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IECDirectTapCrossSellBanner extends LinearLayout {
	
	/* above 0 : DirectTap icon with this icon number
	   0 or less : the next own cross sell app from cs_icons / cs_pkgname
	*/
	static int[] ad_data = { 1, 1, 1,/*0-2*/
						     0, 0, 0,/*3-5*/
						     1, 1, 1,/*6-8*/
						     0, 0, 0,/*9-11*/
						     1, 1, 1,/*12-14*/
						     0, 0 /*15-16*/};
	
	/**
	 * Parallel to cs_pkgname: entry j is the icon for package j. ad_data has eight slots at 0 or
	 * less, matching the eight entries here, so every own app appears once.
	 */
	static int[] cs_icons = {R.drawable.icon_framesforever,
			   				 R.drawable.icon_emoji,
			   				 R.drawable.icon_cheer,
			   				 iec.adcross.R.drawable.icon_magicsky,
			   				 R.drawable.icon_mylittlewonderland,
			   				 iec.adcross.R.drawable.icon_sodaclock,
			   				 R.drawable.icon_myphotosticker,
			   				 iec.adcross.R.drawable.icon_mydecomemo
			   				 };
	static String[] cs_pkgname = {"iec.framesforever.free",
	   				 			  "iec.mychatsticker.emoji",
	   				 			  "iec.livewallpaper.cheer.hd.google.iab",
	   				 			  "iec.livewallpaper.magicalsky.hd.iab",
	   				 			  "iec.livewallpaper.mylittlewonderland.iab",
	   				 			  "iec.livewallpaper.sodaclock.google.iab",
	   				 			  "iec.myphotosticker.iab",
	   				 			  "iec.widget.mydecomemo"  
	   				 			 };

	/**
	 * Each constructor takes an Activity because initMyData and getScrollBanner cast getContext()
	 * to Activity.
	 */
	public IECDirectTapCrossSellBanner(Activity activity) {
		super(activity);
		initMyData();
	}

	public IECDirectTapCrossSellBanner(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		initMyData();
	}

	@TargetApi(11)
	public IECDirectTapCrossSellBanner(Activity activity, AttributeSet attrs,
			int defStyle) {
		super(activity, attrs, defStyle);
		initMyData();
	}
	private void initMyData() {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
	   	// -2, -2 wraps content. The strip is built at once even offline; it then holds only
	   	// own-app icons, since DirectTap slots are added only when a connection exists.
	   	addView(getScrollBanner((Activity)getContext()),-2,-2);
		if (!Utils.isNetworkAvailable(getContext())) {
			IEC_NetworkStatusChecker.CheckIfNetworkAvlb((Activity) getContext(), new Handler(), new IEC_NetworkStatusChecker.DoIfNetwork() {
				@Override
				public void toDo() {
					removeAllViews();
					addView(getScrollBanner((Activity) getContext()), -2, -2);
				}
			}, false);
		}
	}
	
	public static View getScrollBanner(final Activity act){
   	 HorizontalScrollView hsv = new HorizontalScrollView(act);
     hsv.setHorizontalScrollBarEnabled(false);		
   	 LinearLayout cross_sell = new LinearLayout(act);
     hsv.addView(cross_sell);
   	 cross_sell.setGravity(Gravity.CENTER_VERTICAL);
   	 int j = 0;
   	 // DirectTap is started on every call, before any icon is built.
   	 new DirectTap.Starter(act, act.getString(R.string.directtap_id))
     .setTestMode(false).start();
   	 for (int i = 0; i < ad_data.length; i++) { 
   		 // j walks cs_icons and cs_pkgname together; once it reaches their length, a slot at 0 or
   		 // less falls through to the DirectTap branch instead.
   		 if (ad_data[i] <= 0 && j < cs_pkgname.length) {
   			 View.inflate(act, R.layout.iec_app_ad_icon_first_small, cross_sell);
   			 // The inflated layout is appended to cross_sell, so the last child is the new icon;
   			 // this cast needs the layout's root to be an ImageView.
   			 ImageView iv = (ImageView) cross_sell.getChildAt(cross_sell.getChildCount()-1);
   			 iv.setImageResource(cs_icons[j]);
   			 ConnectGoogleClickEventForView(iv, cs_pkgname[j]);
   			 j++;
   		 }
   		 else if (Utils.isNetworkAvailable(act))
   		 {
  	     	// Positive slots are added only when online at build time; each icon is size 60 and
  	     	// refreshes every 1000 * 60 ms, one minute.
  	     	DirectTapIcon directTap = new DirectTap.Icon(act).setIconNumber(ad_data[i]).setIconSize(60)
            .setRefreshTimeInterval(1000L * 60).setIconOrientation(0).build();
  	     	cross_sell.addView(directTap);
   		 }
       }
     return hsv;
	}
	
	public static void ConnectGoogleClickEventForView(View v, final String targetPackageName){
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToApps(v.getContext(), targetPackageName);
			}
		});
	}
	
	/**
	 * Opens the given link with ACTION_VIEW on the passed context.
	 */
	public static void ConnectGooglePlay(Context context, String fullVerLink)
	{
		Intent installIntent=new Intent(android.content.Intent.ACTION_VIEW);
		installIntent.setData(Uri.parse(fullVerLink));
		context.startActivity(installIntent);
	}
	
	/**
	 * Launches an installed app directly. Otherwise it opens the store page built from the package
	 * name, or shows the network prompt when offline.
	 */
	public static void goToApps(Context context, String appsPackname) {
		if (isInstalled(context, appsPackname)) {
			Intent LaunchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(appsPackname);
			context.startActivity(LaunchIntent);
		} else {
			if (!Utils.isNetworkAvailable(context)) {
				Utils.notifyNetworkSet(new Handler(), context);
			} else {
				String url = "market://details?id="+appsPackname;
				Func.ConnectGooglePlay(context,url);
			}
		}
	}
	
	/**
	 * Copies every installed package name into a list and checks membership, so the cost grows
	 * with the number of installed packages.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		// GET packageManager
		final PackageManager packageManager = context.getPackageManager();
		// GET all installed package
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

}
