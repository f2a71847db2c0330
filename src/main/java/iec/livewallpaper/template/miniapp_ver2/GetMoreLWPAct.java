/*
 * Builds a full-screen "get more" page: onCreate derives a width scale, loads a font from assets
 * and sets the view from addGetMoreView. That method inflates the page layout and has addIconView
 * fill its scroll area with headings, a coming-soon image, a two-column grid of app tiles and a
 * "more" link. Tile, button and link taps check connectivity with isNetworkAvailable on each tap.
 * When online they open a store or web page through an ACTION_VIEW intent, and otherwise they call
 * notifyNetworkSet. The static getmoreAct field, set in onCreate, is the shared context that
 * notifyNetworkSet and the click handlers use, so those need onCreate to have run first.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public class GetMoreLWPAct extends Activity {
	/**
	 * Set in onCreate to the running instance; static members such as notifyNetworkSet reach the
	 * activity's handler and context only through it.
	 */
	public static GetMoreLWPAct getmoreAct;
	TextView[] iconName;
	LinearLayout[] layout01;
	Typeface face;
	/**
	 * Ratio of display width to a 720-pixel design width, used to size the tile icons; it stays 1
	 * until onCreate computes it.
	 */
	float scale = 1;
	public int size = 0;
	/**
	 * Created with the activity, so posted dialog work runs on the thread that built the activity.
	 */
	Handler handler = new Handler();
	private ProgressDialog myDialog = null;
	LinearLayout iconLayout;
	boolean askForNew = true;

	/**
	 * Parallel to nameIcon and linkIcon: index i of each describes the same tile, so the three
	 * arrays must keep the same length and order. The last entry is a placeholder tile that
	 * addIconView hides.
	 */
	int[] imageIcon = new int[] {
			R.drawable.icon_chat2_line, 
			R.drawable.icon_chat2_whatsapp,
			R.drawable.icon_chat2_wechat, 
			R.drawable.icon_chat2_facebook,
			R.drawable.icon_photosticker, 
			iec.adcross.R.drawable.icon_littletown,
			R.drawable.icon
	};
	
	int[] nameIcon = new int[] {
			R.string.Chat_Stickers_2_line,
			R.string.Chat_Stickers_2_whatsAPP, 
			R.string.Chat_Stickers_2_wechat,
			R.string.Chat_Stickers_2_Facebook,
			R.string.photosticker, 
			R.string.little_town, 
			R.string.name
	};
	
	/**
	 * The final entry is never parsed, because both click handlers skip the last index.
	 */
	String[] linkIcon=new String[]{
			"market://details?id=iec.mychatsticker2.line",
			"market://details?id=iec.mychatsticker2.whatsapp",
			"market://details?id=iec.mychatsticker2.wechat",
			"market://details?id=iec.mychatsticker2.facebook",
			"market://details?id=iec.myphotosticker.iab",
			"market://details?id=iec.livewallpaper.littletown.google.iab",
			"null"};
	
	float startX = 0;
	float startY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getmoreAct = GetMoreLWPAct.this;
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 1080-pixel-wide display gives 1.5, so each 212-unit icon becomes 318
		// pixels square.
		scale = (float) display.getWidth() / (float) 720;
		face = Typeface.createFromAsset(getmoreAct.getAssets(),
				"fonts/miniapp.ttf");
		setContentView(addGetMoreView());
	}

	/**
	 * Posting lets any thread call this; a new non-cancelable dialog is created only when none is
	 * showing, so repeated calls do not stack dialogs.
	 */
	void showLoading() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (myDialog == null || !myDialog.isShowing())
				{
					myDialog = ProgressDialog.show(getmoreAct, "", "loading");
					myDialog.setCancelable(false);
				}

			}// run
		});// handler
	}// showLoading

	/**
	 * Also posted, so it runs after any showLoading posted earlier from the same thread; it does
	 * nothing when no dialog is showing.
	 */
	void dismissLoading() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (myDialog != null && myDialog.isShowing())
					myDialog.dismiss();
			}
		});
	}

	/**
	 * Wraps the inflated page in a background layout. iconLayout must be looked up before
	 * addIconView runs, since that method adds every child to it. Tapping the name header closes
	 * the activity.
	 */
	LinearLayout addGetMoreView() {
		LinearLayout GetMore = new LinearLayout(this);
		GetMore.setBackgroundResource(R.drawable.a_540_back);
		LinearLayout getMoreAppLayout = (LinearLayout) getmoreAct.getLayoutInflater().inflate(R.layout.get_more,null);
		iconLayout = ((LinearLayout) getMoreAppLayout.findViewById(R.id.scrollViewLayout));
		addIconView();
		LinearLayout getMoreName = (LinearLayout) getMoreAppLayout.findViewById(R.id.getMoreName);
		TextView appname = ((TextView) getMoreName.findViewById(R.id.LWP_Name));
		appname.setTypeface(face);
		getMoreName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetMoreLWPAct.this.getmoreAct.finish();
			}
		});
		// -1, -1 means match parent in both directions.
		GetMore.addView(getMoreAppLayout, -1, -1);
		return GetMore;
	}

	/**
	 * Appends children to iconLayout in this order: heading, spacer, coming-soon image, spacer,
	 * top-apps heading, spacer, the tile rows, spacer and the right-aligned more link. The bare
	 * ImageViews with small fixed sizes act only as vertical gaps.
	 */
	void addIconView() {
		TextView comingsoonStr = new TextView(this);
		comingsoonStr.setText(R.string.comingsoon);
		comingsoonStr.setTypeface(face);
		comingsoonStr.setTextSize(20);
		comingsoonStr.setTextColor(0xFF333333);
		comingsoonStr.setGravity(Gravity.CENTER);
		iconLayout.addView(comingsoonStr, -2, -2);
		ImageView distance = new ImageView(getmoreAct);
		distance.setLayoutParams(new LinearLayout.LayoutParams(2, 5));
		iconLayout.addView(distance);
		

		LinearLayout comingsoonLayout = new LinearLayout(getmoreAct);
		comingsoonLayout.setGravity(Gravity.CENTER);
		ImageView comingsoon = new ImageView(getmoreAct);
		comingsoon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		comingsoon.setBackgroundResource(R.drawable.miniapp_ver2_comingsoon);
		comingsoonLayout.addView(comingsoon, -2, -2);
		iconLayout.addView(comingsoonLayout, -1, -1);
		ImageView distance2 = new ImageView(getmoreAct);
		distance2.setLayoutParams(new LinearLayout.LayoutParams(2, 10));
		iconLayout.addView(distance2);

		TextView topapp = new TextView(this);
		topapp.setText(R.string.topapps);
		topapp.setTypeface(face);
		topapp.setTextSize(20);
		topapp.setTextColor(0xFF333333);
		topapp.setGravity(Gravity.CENTER);
		iconLayout.addView(topapp, -2, -2);
		ImageView distance3 = new ImageView(getmoreAct);
		distance3.setLayoutParams(new LinearLayout.LayoutParams(2, 5));
		iconLayout.addView(distance3);

		if (imageIcon != null) {
			// create layout01 for putting every two icons
			layout01 = new LinearLayout[((imageIcon.length + 1) / 2)];
			// Row count rounds up: seven icons give (7 + 1) / 2 = 4 rows, the last holding one
			// tile.
			for (int i = 0; i < (imageIcon.length + 1) / 2; i++) {
				layout01[i] = new LinearLayout(this);
				layout01[i].setGravity(Gravity.CENTER);
			}// for

			// One params object is shared by all tiles; weight 1 splits each row evenly between
			// its tiles.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2,1);
			for (int i = 0; i < imageIcon.length; i++) {
				LinearLayout layout02 = new LinearLayout(this);
				layout02.setOrientation(LinearLayout.VERTICAL);
				layout02.setGravity(Gravity.CENTER);
				// last element is hidden: gone for an odd count, invisible otherwise
				if (i == nameIcon.length - 1)
				{
					if (nameIcon.length % 2 != 0)
						layout02.setVisibility(View.GONE);
					else
						layout02.setVisibility(View.INVISIBLE);
				}
				ImageView iconButton = new ImageView(this);
				TextView iconName = new TextView(this);
				iconName.setTextColor(0xFF333333);
				iconName.setTypeface(face);
				iconName.setTextSize(15);
				ImageButton downloadButton = new ImageButton(this);
				downloadButton.setBackgroundResource(R.drawable.advancedbutton3);
				iconButton.setBackgroundResource(imageIcon[i]);
				iconName.setText(nameIcon[i]);
				iconName.setSingleLine();
				iconName.setEllipsize(TextUtils.TruncateAt.END);
				layout02.addView(iconButton, new LinearLayout.LayoutParams((int) (212f * scale),
								(int) (212f * scale),2));
				
				ImageView distanceIcon = new ImageView(getmoreAct);
				distanceIcon.setLayoutParams(new LinearLayout.LayoutParams(2,15));
				layout02.addView(distanceIcon);
				layout02.addView(iconName,new LinearLayout.LayoutParams(-2, -2,1));
				layout02.addView(downloadButton,new LinearLayout.LayoutParams(-2, -2));

				// Captured as a final copy because the anonymous listeners cannot read the loop
				// variable.
				final int iconId = i;
				iconButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Connectivity is checked on each tap, not when the grid is built; when
						// offline, the settings prompt is shown instead.
						if (isNetworkAvailable(getmoreAct)) {
							if (iconId != nameIcon.length - 1)// when i is last element,the icon is not button
							{
								final String storeLink=linkIcon[iconId];
								Intent installIntent = new Intent(
										android.content.Intent.ACTION_VIEW);
								installIntent.setData(Uri.parse(storeLink));
								startActivity(installIntent);
							}
						} else
							notifyNetworkSet();
					}// onClick
				});// setOnClickListener

				downloadButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same behaviour as tapping the icon, so both controls of a tile
								// open the same link.
								if (isNetworkAvailable(getmoreAct)) {
									if (iconId != nameIcon.length - 1)// when i
																		// is last
																		// element,the
																		// icon
																		// is
																		// not
																		// button
									{
										final String storeLink=linkIcon[iconId];
										Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
										installIntent.setData(Uri.parse(storeLink));
										startActivity(installIntent);
									}
								} else
									notifyNetworkSet();
							}// onClick
						});// setOnClickListener
				
				// Tiles 2k and 2k+1 share row k. A row is attached to iconLayout after its second
				// tile, or after the last tile when the count is odd; otherwise a 20-unit spacer
				// follows the first tile. With seven icons, index 6 is even but last, so row 3 is
				// attached holding only the gone placeholder.
				layout01[i / 2].addView(layout02, lp);
				if ((i % 2 == 1) || i == imageIcon.length - 1)
					iconLayout.addView(layout01[i / 2]);
				else
				{
					ImageView distance4 = new ImageView(getmoreAct);
					distance4.setLayoutParams(new LinearLayout.LayoutParams(2, 20));
					layout01[i/2].addView(distance4);
				}
			}// for
		}// if

		TextView more = new TextView(this);
		more.setText(R.string.more);
		more.setTypeface(face);
		more.setTextSize(20);
		more.setTextColor(0xFF333333);
		more.setGravity(Gravity.RIGHT);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable(getmoreAct)) {
					// Only this link is a web address; the tiles use store links.
					Uri uri = Uri.parse("http://apps.example");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else
					notifyNetworkSet();
			}
		});
		
		LinearLayout textLayout = new LinearLayout(getmoreAct);
		textLayout.setGravity(Gravity.RIGHT);
		textLayout.setPadding(0, 0, 10, 0);
		textLayout.addView(more,-1,-2);
		
		ImageView distance5 = new ImageView(getmoreAct);
		distance5.setLayoutParams(new LinearLayout.LayoutParams(2, 10));
		iconLayout.addView(distance5);

		iconLayout.addView(textLayout, -1, -2);
	}

	/**
	 * Needs getmoreAct to be set by onCreate. The dialog is built on the handler's thread and
	 * cannot be dismissed by back or outside taps; only its buttons close it.
	 */
	public static void notifyNetworkSet() {
		getmoreAct.handler.post(new Runnable() {

			@Override
			public void run() {

				new AlertDialog.Builder(getmoreAct)
						.setMessage(R.string.notifyNetworkSet)
						.setPositiveButton(R.string.setting,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The SDK level is parsed from its string form: 15 or
										// higher opens the general settings screen, and lower
										// levels open the wireless settings screen.
										if (!(Integer
												.parseInt(Build.VERSION.SDK)<15))
											getmoreAct
													.startActivity(new Intent(
															android.provider.Settings.ACTION_SETTINGS));
										else
											getmoreAct
											.startActivity(new Intent(
													android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									}

								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}

								}).setCancelable(false).show();
			}// run

		});// handler.post
	}// notifyNetworkSet

	/**
	 * Returns true as soon as any reported network is in the CONNECTED state. It returns false
	 * when the service or the network list is null or when none is connected.
	 */
	static public boolean isNetworkAvailable(Activity mActivity) {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}// for
			}
		}
		return result;
	}// isNetworkAvailable

	/**
	 * Returning true marks every touch event that reaches the activity as handled after touch
	 * records it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touch(event);
		return true;
	}// onTouchEvent

	/**
	 * Stores where a press starts and resets both coordinates to -1 when it ends; other actions
	 * such as moves leave them unchanged.
	 */
	public void touch(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			startX = x;
			startY = y;
		}
			break;
		case MotionEvent.ACTION_UP: {
			startX = -1;
			startY = -1;
		}
			break;
		}
	}// touch

	/**
	 * add GetMore shortcut
	 */
	public boolean addShortcut() {
		// Asks the launcher, by broadcast, for a home-screen shortcut that opens this activity,
		// with duplicate set to false. The result is always true, since the broadcast reports no
		// outcome.
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(iec.libs.utils.R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				getApplicationContext(), GetMoreLWPAct.class));
		sendBroadcast(shortcutintent);
		return true;
	}// addShortcut
}// GetMoreLWPAct
