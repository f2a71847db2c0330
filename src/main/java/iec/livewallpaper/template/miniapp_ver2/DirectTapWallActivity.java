package iec.livewallpaper.template.miniapp_ver2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.Func;
import iec.utils.IEC_NetworkStatusChecker;
import iec.utils.IEC_NetworkStatusChecker.DoIfNetwork;
import iec.utils.Utils;

public class DirectTapWallActivity extends Activity {

	/**
	 * Handler created on the main thread when the activity is constructed; it is passed to the
	 * network checker alongside the callback.
	 */
	Handler handler = new Handler();
    TextView mg_tv;
	ImageView mg_1;
	ImageView mg_2;
	ImageView mg_3;
	ImageView mg_4;

	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_tap_wall);
       IEC_NetworkStatusChecker.CheckIfNetworkAvlb(DirectTapWallActivity.this, handler, new DoIfNetwork(){
    	    public void toDo()
    	    {
    	   	initMyAD();
    	    }});
       mg_tv = (TextView)findViewById(R.id.more_game_title_text);
       mg_tv.setOnClickListener(new OnClickListener(){
   	   public void onClick(View v) {
   	   finish();
   	   }});
       mg_1 = (ImageView)findViewById(R.id.mg_1);
       mg_2 = (ImageView)findViewById(R.id.mg_2);
       mg_3 = (ImageView)findViewById(R.id.mg_3);
       mg_4 = (ImageView)findViewById(R.id.mg_4);
       
       mg_1.setOnClickListener(new OnClickListener(){
    	   public void onClick(View v) {
       String url = "market://details?id=com.example.gameone";
       // The store link is opened with MainLWPAct.Mact as the context rather than this activity.
       Func.ConnectGooglePlay(MainLWPAct.Mact, url);
    			
    	   }});
       mg_2.setOnClickListener(new OnClickListener(){
    	   public void onClick(View v) {
    		   String url = "market://details?id=com.example.gametwo";
    		   Func.ConnectGooglePlay(MainLWPAct.Mact, url);
    	   }});
       mg_3.setOnClickListener(new OnClickListener(){
    	   public void onClick(View v) {
    		   String url = "market://details?id=com.example.gamethree";
    		   Func.ConnectGooglePlay(MainLWPAct.Mact, url);
    	   }});
       mg_4.setOnClickListener(new OnClickListener(){
    	   public void onClick(View v) {
    		   String url = "market://details?id=com.example.gamefour";
    		   Func.ConnectGooglePlay(MainLWPAct.Mact, url);
    	   }});
	}

	private void initMyAD() {
		Utils.showLoading(DirectTapWallActivity.this);
		// A fresh Handler on the calling thread dismisses the loading indicator after 4000 ms,
		// whether or not the icons have loaded by then.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Utils.dismissLoading();
			}
		}, 4000);
		DirectTap.Starter starter = new DirectTap.Starter(this,
				getString(R.string.directtap_id));
		// Test mode is off, so the starter runs with the id read from the directtap_id string
		// resource.
		starter.setTestMode(false).start();

		// ad wall
		LinearLayout adWall = (LinearLayout) findViewById(R.id.direct_tap_ad_wall);
		// Adds five icon views, each built with setIconNumber(4) and size 72, at WRAP_CONTENT (-2)
		// size. Each is followed by a padding layout that inflate attaches directly into adWall,
		// because adWall is passed as the root.
		for (int i = 0; i < 5; i++) {
			DirectTapIcon dti = new DirectTap.Icon(this).setIconNumber(4)
					.setIconSize(72).setIconOrientation(0).build();
			adWall.addView(dti, -2, -2);
			View.inflate(this, R.layout.iec_app_ad_icons_padding, adWall);

		}
	}
}
