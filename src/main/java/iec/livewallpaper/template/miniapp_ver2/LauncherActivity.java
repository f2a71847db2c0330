/*
 * Shows a full-screen interstitial ad while the activity is open, then finishes itself. If the
 * full-version flag is set, it finishes straight away. The static adStatus field carries a small
 * state machine. onCreate resets it, tryToShowAdMobFullAd moves it to loading, and then the
 * AdListener callbacks, a five-second Handler timeout, the back key and onResume each read it to
 * decide whether to show the ad, keep waiting or call failAD, which records failure and finishes.
 * The vserv helpers write pre- and post-ad stop flags into a separate "showAds" preference file.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.utils.Utils;

public class LauncherActivity extends Activity {

    public static final String sPrefName = "wordart_ad";

    InterstitialAd interstitial;
    /**
     * Static, so one value is shared by every LauncherActivity and outlives a single instance;
     * onCreate sets it back to AD_STATUS_INIT on each launch.
     */
    static int adStatus = 0;

    final int AD_STATUS_INIT = 0;
    final int AD_STATUS_LOADING_START = 1;
    final int AD_STATUS_SHOWING_START = 2;
    final int AD_STATUS_LOADING_END = 3;
    final int AD_STATUS_READY_END = 4;
    final int AD_STATUS_SHOWING_END = 5;
    final int AD_STATUS_FAIL = 6;

    String[] AdmobCountries = { "CN", "HK", "JP", "KR", "MO", "US", "UK", "RU",
            "TH", "ES", "MX", "CA", "TW" };

    int myAdStatus = AD_STATUS_READY_END;

    boolean isHide = false;
    boolean myisHide;

    /**
     * Each callback branches on adStatus, which the timeout or the back key may already have
     * changed by the time the callback arrives.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            // The first ad was on screen, so a new request is issued with status LOADING_END;
            // failAD then overwrites the status with AD_STATUS_FAIL and finishes the activity.
            if (adStatus == AD_STATUS_SHOWING_START) {
                loadEndAD();
                failAD();
            } else {
                LauncherActivity.this.finish();
            }
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            failAD();
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            // The initial wait is still running, so the ad is shown at once; if the timeout or
            // back key already moved the status on, the ad is only marked ready for onResume to
            // show.
            if (adStatus == AD_STATUS_LOADING_START) {
                interstitial.show();
                adStatus = AD_STATUS_SHOWING_START;
            } else {
                adStatus = AD_STATUS_READY_END;
            }
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adStatus = AD_STATUS_INIT;

        SharedPreferences prefs = getSharedPreferences(sPrefName,
                Context.MODE_PRIVATE);
        // 0 is default; 1 admob, 2 vserv
        prefs.getInt("default_0_isadmob_1_isvserv_2", 0);

        // Ads are requested only for the non-full version; otherwise the activity closes
        // immediately.
        if (MyLiveWallpaper.readFullVersion(this) == false) {
            tryToShowAdMobFullAd();
        }
        else
            failAD();

    }

    /**
     * The result is 1 when the SIM country ISO matches an entry in AdmobCountries, otherwise 2.
     * Preferences are only written when it differs from lastResult.
     */
    private void checkADSelect(int lastResult) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int nowResult = 2;
        // The comparison ignores case, so a lower-case code such as "us" from the SIM still
        // matches "US".
        for (String isoctr : AdmobCountries)
            if (isoctr.equalsIgnoreCase(tm.getSimCountryIso())) {
                nowResult = 1;
                break;
            }

        // Nothing is written when the result is unchanged; for example, lastResult 1 and a SIM in
        // "JP" give nowResult 1, so neither preference file is touched.
        if (nowResult != lastResult) {
            if (nowResult == 1) {
                cancelVserv();
            } else
                enableVserv();

            SharedPreferences prefs = getSharedPreferences(sPrefName,
                    Context.MODE_PRIVATE);
            prefs.edit().putInt("default_0_isadmob_1_isvserv_2", nowResult)
                    .commit();

        }
    }

    public void tryToShowAdMobFullAd() {

        // Without a network no request is made, no loading screen appears and the activity
        // finishes at once.
        if (Utils.isNetworkAvailable(this)) {

            interstitial = new InterstitialAd(this);
            // The unit id and the listener must be in place before loadStartAD issues the request.
            interstitial.setAdUnitId(getString(R.string.admob_id_intertital));

            // Set AdListener
            interstitial.setAdListener(adListener);

            // Request and validates AD resources
            loadStartAD();

            // Because there is no ad loading timeout , It can forcibly
            // terminated activity
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs five seconds after the request and gives up only if no load callback
                    // has moved the status off LOADING_START; a later onAdLoaded then sees a
                    // different status and only marks the ad ready.
                    if (adStatus == AD_STATUS_LOADING_START) {
                        adStatus = AD_STATUS_LOADING_END;
                        failAD();
                    }
                }
            }, 5000);

            // To display the progress bar
            LinearLayout loadLayout = new LinearLayout(this);
            loadLayout.setGravity(Gravity.CENTER);
            loadLayout.setBackgroundColor(0xff000000);
            // A black full-screen layout with a centred spinner stays up while the ad loads.
            loadLayout.addView(new ProgressBar(this),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            setContentView(loadLayout);

        } else
            failAD(); // Network failure

    }

    /**
     * Both vserv methods write the same two keys into "showAds" with opposite values;
     * checkADSelect calls this one when the SIM country is in AdmobCountries and enableVserv
     * otherwise.
     */
    @SuppressLint("WorldReadableFiles")
    @SuppressWarnings("deprecation")
    public void cancelVserv() {
        SharedPreferences prefs = getSharedPreferences("showAds",
                Context.MODE_WORLD_READABLE);
        prefs.edit().putBoolean("stopPreAd", true)
                .putBoolean("stopPostAd", true).commit();
    }

    @SuppressLint("WorldReadableFiles")
    @SuppressWarnings("deprecation")
    public void enableVserv() {
        SharedPreferences prefs = getSharedPreferences("showAds",
                Context.MODE_WORLD_READABLE);
        prefs.edit().putBoolean("stopPreAd", false)
                .putBoolean("stopPostAd", false).commit();
    }

    // INTERNAL FUNCTIONS
    // ------------------
    // Load AD at beginning
    void loadStartAD() {
        // LOADING_START is the status that makes onAdLoaded show the ad immediately and lets the
        // timeout and the back key end the wait.
        adStatus = AD_STATUS_LOADING_START;
        // Request and validates AD resources
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    void loadEndAD() {
        // With LOADING_END, a later onAdLoaded only sets READY_END instead of showing the ad.
        adStatus = AD_STATUS_LOADING_END;
        // Request and validates AD resources
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    // Mark the ad as failed and close the activity
    void failAD() {
        // Recording FAIL before finishing means that any onResume reached before the activity is
        // gone calls failAD again rather than showing an ad.
        adStatus = AD_STATUS_FAIL;

        finish();
    }

    @Override
    protected void onPause() {
        isHide = true;
        myAdStatus = adStatus;
        myisHide = isHide;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // READY_END arises when an ad loaded after the initial wait ended; it is shown now if the
        // interstitial still reports itself loaded, otherwise the activity closes.
        if (adStatus == AD_STATUS_READY_END) {
            // If interstitial loaded , already display , hang up

            if (interstitial.isLoaded()) {
                interstitial.show();
                adStatus = AD_STATUS_SHOWING_END;
            } else {
                failAD();
            }

        } else if (adStatus == AD_STATUS_FAIL) {
            failAD();
        }

        isHide = false;
    }

    // Back button while the first ad is still loading closes the activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the default handling does not also run.
        boolean ret = true;

        // Back pressed during the initial wait ends it; other keys, and back pressed at other
        // times, go to the default handling.
        if (adStatus == AD_STATUS_LOADING_START && KeyEvent.KEYCODE_BACK == keyCode) {
            adStatus = AD_STATUS_LOADING_END;
            failAD();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
