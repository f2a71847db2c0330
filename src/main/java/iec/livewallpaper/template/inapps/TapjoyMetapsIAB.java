/*
 * Runs a coin-based unlock flow for paid items, where coins are earned from a third-party offer
 * wall and kept in shared preferences. A caller picks an item with askConnect, which checks the
 * network; handlePointGet then adds the free-coin balance to a coin count and shows a dialog that
 * either unlocks the item or sends the user to the offer wall. Once waitForUpdate is set,
 * updatePointsIfNeed asks the selected provider for new coins, and the provider callbacks add them
 * to the stored balance. Spending uses free coins first, then stored coins, and reports success
 * through the IEC_Inapp_Result callback. Toasts and dialogs are posted through the supplied
 * Handler, whatever thread a callback runs on.
 */
package iec.livewallpaper.template.inapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.miniapp_ver2.MiniappFunc;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class TapjoyMetapsIAB implements TapjoyMetapsParameters {
	/**
	 * Set when the user is sent to the offer wall. It is cleared when coins are credited, when
	 * handlePointGet handles a total, or when a new purchase starts. While it is set,
	 * updatePointsIfNeed polls the provider, and handlePointGet shows its dialog only if the new
	 * total covers the cost.
	 */
	boolean waitForUpdate=false;
	
	private static final String METAPS_APP_ID = "YOUR_METAPS_APP_ID";
	private static final String METAPS_APP_KEY = "YOUR_METAPS_APP_KEY";
	private static final String METAPS_CLIENT_ID = "YOUR_METAPS_CLIENT_ID";
	
	Activity act;
	private Handler hr;
	
	/**
	 * Metaps callback. On a reward it adds the amount to the stored coin count and clears
	 * waitForUpdate; on an error it only closes the spinner and shows the offer status.
	 */
	Receiver metapsReceiver = new Receiver() {
		@Override
		public boolean retrieve(int amount, Offer offer) {
			// The lock is the receiver itself, so it orders retrieve calls only against each
			// other; the other crediting callbacks write the same key without it.
			synchronized (this) {
				dismissLoading();
				toast(act.getString(R.string.you_ve_got) + amount + act.getString(R.string.got_coins));
				waitForUpdate=false;
				int coins = getRealCoins();
				SharedPreferences.Editor edit = sPref.edit();
				edit.putInt(COIN_PREF_NAME, coins+amount);
				edit.commit();

				return true;
			}
		}
	
		@Override
		public boolean finalizeOnError(Offer offer) {
			dismissLoading();
			toast("error:"+offer.getStatus());
			return true;
		}
	};

	
	
	/**
	 * Every provider switch in this class reads this final value. With 0 only the Metaps branches
	 * run, and any value other than 1 or 2 also falls to Metaps.
	 */
	final int offerWallType=0;//0 metaps 1 tapjoy  2 sponsorpay

	/**
	 * Row and column into coinCost and stringA_id; a type of -1 means the unlock priced by
	 * car_plane_unlock_cost.
	 */
	private int curBuyType=-1;
	private int curBuySubId=0;

	
	IEC_Inapp_Result resultHandle;
	
	/**
	 * initIAB must run first, since it sets the handler, activity and preferences that every other
	 * method uses.
	 */
	public TapjoyMetapsIAB(Activity act, Handler hr, IEC_Inapp_Result resultHandle) {
		this.resultHandle=resultHandle;
		initIAB(act, hr);
	}
	
	/**
	 * Does nothing unless waitForUpdate is set. It schedules a 5-second check that shows the
	 * coin-delay toast if no coins have arrived by then, then asks the provider for new coins.
	 */
	public void updatePointsIfNeed(){
		if(waitForUpdate){
			hr.postDelayed(new Runnable() {
				public void run() {
					if(waitForUpdate){
						if(!act.isFinishing()){
							dismissLoading();
							toast(act.getString(R.string.coin_delay));
						}
					}
				}
			}, 5000);
			
			if(offerWallType==2){
				try{
					SponsorPayPublisher.requestNewCoins(this.act,
				                    new SPCurrencyServerListener() {
											
											@Override
											public void onSPCurrencyServerError(
													CurrencyServerAbstractResponse response) {
												dismissLoading();
												waitForUpdate=false;
												Toast.makeText(act,
				                                        "Error msg " + response.getErrorMessage(),
				                                        Toast.LENGTH_LONG).show();
											}
											
											@Override
											public void onSPCurrencyDeltaReceived(
													CurrencyServerDeltaOfCoinsResponse response) {
												dismissLoading();
												// SponsorPay reports the change since its last
												// request. Only a positive delta is credited; a zero
												// delta leaves waitForUpdate set, so the delayed
												// toast still fires.
												int amount = (int) response.getDeltaOfCoins();
												if(amount>0){
													toast(act.getString(R.string.you_ve_got) + amount + act.getString(R.string.got_coins));
													waitForUpdate=false;
													int coins = getRealCoins();
													SharedPreferences.Editor edit = sPref.edit();
													edit.putInt(COIN_PREF_NAME, coins+amount);
													edit.commit();
												}
											}
				                    	});
				
					
				}catch(Exception e_sp){
					
				}
			}else if(offerWallType==1){
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(getNotify);
			}else{
				// Metaps is initialized again and its install report rerun. Any reward arrives
				// through metapsReceiver.retrieve, which credits it without reopening the purchase
				// dialog.
				Factory.initialize(act, metapsReceiver, METAPS_APP_ID, 0);
				Factory.runInstallReport();
			}
		}
		
	}
	
    /**
     * Tapjoy earned-points callback, registered in initIAB; it adds the earned amount to the
     * stored coins.
     */
    TapjoyEarnedPointsNotifier earnedListener = new TapjoyEarnedPointsNotifier() {
        public void earnedTapPoints(int amount) {
        	toast(act.getString(R.string.you_ve_got)+amount+act.getString(R.string.got_coins));
			int coins = getRealCoins();
			SharedPreferences.Editor edit = sPref.edit();
			edit.putInt(COIN_PREF_NAME, coins+amount);
			edit.commit();
        }
    };
   
    private TapjoySpendPointsNotifier spendNotify = new TapjoySpendPointsNotifier() {
		@Override
		public void getSpendPointsResponseFailed(String error) {
			
		}
		@Override
		public void getSpendPointsResponse(String currencyName, int pointTotal) {
			
		}
	};
	
	/**
	 * Tapjoy balance callback for getTapPoints. Tapjoy's total, not the stored count, is what gets
	 * passed to handlePointGet.
	 */
	TapjoyNotifier getNotify = new TapjoyNotifier() {
        public void getUpdatePoints(String currencyName, int pointTotal) {
        	dismissLoading();
        	handlePointGet(pointTotal);
        }
        
        public void getUpdatePointsFailed(String error) {
        	dismissLoading();
        	toast(error);
        }
  };
  
  
	/**
	 * Free-coin balance as read by the last getCoinFree call; the purchase dialog and
	 * spendCoinFree read it after such a call.
	 */
	private int coinFreeNow=0;
	SharedPreferences sPref;
	

	final String COIN_PREF_NAME = "metapscoin";
	private int getRealCoins(){
		return sPref.getInt(COIN_PREF_NAME, 0);
	}
	
	/**
	 * Only the SDK chosen by offerWallType is started, and Tapjoy also gets earnedListener here. A
	 * SponsorPay start failure is caught and ignored.
	 */
	private void initIAB(Activity act, Handler hr){
		this.hr = hr;
		this.act = act;
		sPref = _PrefManager.getPrefer(act);
		if(offerWallType==2){
			try{
				SponsorPay.start(sponsorPayId, null, sponsorPaySecurity, act);
			}catch(Exception e){
				
			}
		
		}else if(offerWallType==1){
			TapjoyConnect.requestTapjoyConnect(act, tapjoyAppId, tapjoyScrectKey);
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(earnedListener);
		}else{
			Factory.initialize(act, metapsReceiver, METAPS_APP_ID, 0);
			Factory.runInstallReport();
		}
		
	}
	
	/**
	 * pointTotal is stored coins when called from checkMyPointToBuy, or Tapjoy's total when called
	 * from getNotify.
	 */
	private void handlePointGet(int pointTotal){
		int total = pointTotal+getCoinFree();
		// After a trip to the offer wall the dialog is skipped unless the total now covers the
		// cost, so a poll that finds too few coins stays silent; the flag is cleared either way.
		if(waitForUpdate){
			waitForUpdate=false;
			int temp_coin;
			// A type outside coinCost, such as -1, is priced at car_plane_unlock_cost.
			if(curBuyType>=0&&curBuyType<coinCost.length)
				temp_coin = coinCost[curBuyType][curBuySubId];
			else
				temp_coin = car_plane_unlock_cost;
			
			if(total>=temp_coin){
				;
			}else{
				return;
			}
		}
			
		// Example: type 0 costs 9. With 3 stored and 8 free coins the total is 11, so the dialog
		// offers get_it. With 0 stored the total is 8, and the dialog shows a shortfall of 1 and
		// offers free_coins.
		final int point=total;
		hr.post(new Runnable() {
			public void run() {
				String tip;
				int coinSpend;
				int left_btn_id = R.string.free_coins;
				if(curBuyType>=0&&curBuyType<coinCost.length){
					int temp_coin = coinCost[curBuyType][curBuySubId];
					if(point>=temp_coin){
						coinSpend = temp_coin;
						tip = act.getString(R.string.string_1) + point + act.getString(R.string.string_2b)
								+ temp_coin + act.getString(R.string.string_3b)+act.getString(stringA_id[curBuyType][curBuySubId]);
						left_btn_id = R.string.get_it;
					}else{
						coinSpend = temp_coin;
						tip = act.getString(R.string.string_1) + point + act.getString(R.string.string_2)
								+ (temp_coin - point) + act.getString(R.string.string_3)+act.getString(stringA_id[curBuyType][curBuySubId]);
					}
				}else{
					// curBuyType is reset to 0 here, so onPurchaseSuccess then reports type 0.
					coinSpend =car_plane_unlock_cost;
					curBuyType=0;
					tip = String.format(act.getString(R.string.string_unlock1), getCoinFree()+getRealCoins(), car_plane_unlock_cost);
				}
				if(!act.isFinishing()){
					new AlertDialog.Builder(act).setMessage(tip).setPositiveButton(left_btn_id, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// With too few coins, the provider's offer wall opens and
							// waitForUpdate is set, so the next updatePointsIfNeed polls for new
							// coins.
							if(point<coinSpend){
								if(offerWallType==2){
									Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(act,Boolean.TRUE);
									act.startActivityForResult(offerWallIntent, 0xff);
								}else if(offerWallType==1){
									TapjoyConnect.getTapjoyConnectInstance().showOffers();
								}else{
									goMetapsOfferWall();
								}
								waitForUpdate=true;
							}else{
								showLoading();
								// Free coins go first, and spendCoinFree returns what they could
								// not cover. A cost of 9 with 8 free coins leaves 1 for the stored
								// coins; a cost of 7 leaves 0, so success is reported without
								// touching the stored coins.
								int coinReallySpent = coinSpend;
								if(coinFreeNow>0){
									coinReallySpent=spendCoinFree(coinSpend);
								}
								if(coinReallySpent>0){
									spendCoinReal(coinReallySpent);
								}else{
									dismissLoading();
									onPurchaseSuccess();
								}
							}
						}			
					}).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							;
						}
					}).setCancelable(true).show();
				}
			}
		});
	}
	
	public void goMetapsOfferWall(){
		Factory.launchOfferWall(act, endUserId, scenario);
	}

	
	/**
	 * Without a network it only asks the user to turn one on, through SettingsActivity when that
	 * is the host and MiniappFunc otherwise. A new purchase clears any pending waitForUpdate so
	 * that handlePointGet shows its dialog.
	 */
	private void startPurchased(){
		if(!SettingsActivity.isNetworkAvailable(act)){
			if(act instanceof SettingsActivity)
				SettingsActivity.act.notifyNetworkSet();
			else
				MiniappFunc.notifyNetworkSet(act);
		}else{
			waitForUpdate=false;
			checkMyPointToBuy();
		}
	}
	
	/**
	 * A valid type goes through handlePointGet with the stored coin count, whichever provider is
	 * set. Any other type shows the car_plane_unlock_cost dialog here directly.
	 */
	private void checkMyPointToBuy(){
		if(curBuyType>=0&&curBuyType<coinCost.length){
			if(offerWallType==2){
				handlePointGet(getRealCoins());
			}else if(offerWallType==1){
				handlePointGet(getRealCoins());
			}else{
				handlePointGet(getRealCoins());
			}
		}else{
			curBuyType=-1;
			String tip ;
			tip = String.format(act.getString(R.string.string_unlock1), getCoinFree()+getRealCoins(), car_plane_unlock_cost);
			new AlertDialog.Builder(act).setMessage(tip).setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// This path charges only free coins; the amount returned by spendCoinFree is
					// not taken from the stored coins.
					spendCoinFree(car_plane_unlock_cost);
					onPurchaseSuccess();	
				}			
			}).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					;
				}
			}).setCancelable(true).show();
		}			
	}
	
	public void askConnect(int type) {
		askConnect(type, 0);
	}
	
	/**
	 * A type of -1 goes straight to the car_plane_unlock_cost path. Other types proceed only when
	 * type and sub address a cell of coinCost; anything else is ignored, though curBuyType has
	 * already been overwritten.
	 */
	public void askConnect(int type, int sub) {
		curBuyType = type;
		if(type==-1){
			checkMyPointToBuy();
		}else if(curBuyType>=0 && curBuyType<=coinCost.length-1){
			curBuySubId=sub;
			if(curBuySubId>=0 && curBuySubId<=coinCost[curBuyType].length-1){
				startPurchased();
			}
		}
	}

	private void onPurchaseSuccess() {
		if(resultHandle!=null){
			resultHandle.onPurchaseSuccess(curBuyType, curBuySubId);
		}
	}
	
	/**
	 * When the coinfree key has never been written, the balance defaults to COIN_FREE.
	 */
	private int getCoinFree(){
		coinFreeNow=sPref.getInt("coinfree", COIN_FREE);
		return coinFreeNow;
	}
	
	/**
	 * Writes the new free balance and returns the part of coinSpend it could not cover. With 8
	 * free, a cost of 9 sets it to 0 and returns 1; a cost of 3 leaves 5 and returns 0.
	 */
	private int spendCoinFree(int coinSpend){
		int coinReallySpent=0;
		SharedPreferences.Editor edit = sPref.edit();
		if(getCoinFree()<coinSpend){
			edit.putInt("coinfree", 0);
			edit.commit();
			coinReallySpent=coinSpend-coinFreeNow;
		}else{
			edit.putInt("coinfree", coinFreeNow-coinSpend);
			edit.commit();
		}
		return coinReallySpent;
	}
	
	/**
	 * When the stored coins cover the cost, it deducts them, also spends Tapjoy points when Tapjoy
	 * is the provider, closes the spinner, reports success and returns 0. Otherwise it changes
	 * nothing and returns the shortfall.
	 */
	private int spendCoinReal(int coinSpend) {
		int coinNow = getRealCoins();
		int coinReallySpent=0;
		if(coinSpend>coinNow){
			coinReallySpent=coinSpend-coinNow;
		}else{
			if(offerWallType==1){
				TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(coinSpend, spendNotify);
			}
			SharedPreferences.Editor edit = sPref.edit();
			edit.putInt(COIN_PREF_NAME, coinNow-coinSpend);
			edit.commit();
			dismissLoading();
			onPurchaseSuccess();
		}
		return coinReallySpent;
	}
	
	/**
	 * Matches against metapsCountries without regard to case; a null code matches nothing, so the
	 * result is false.
	 */
	public static boolean containCountryMetaps(String mCountry){
		boolean found=false;
		for(String country:metapsCountries){
            if(country.equalsIgnoreCase(mCountry)){
            	found=true;
            	break;
            }
        }
		
		return found;
	}

	
	private void toastDebug(String debug_data){
		toast(debug_data);
		Log.d(TAG, debug_data);
	}
	
	public static void debug(String debug_data){
		Log.d(TAG, debug_data);
	}
	
	
	/**
	 * Like showLoading and dismissLoading, it runs its UI work on the handler's thread, so it can
	 * be called from the provider callbacks.
	 */
	private void toast(final String debug_data){
		hr.post(new Runnable() {
			public void run() {
				Toast.makeText(act, debug_data, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Shared by showLoading and dismissLoading. showLoading makes a new non-cancelable dialog only
	 * when none is showing, so repeated calls leave a single spinner.
	 */
	private ProgressDialog myDialog = null;
	void showLoading() {
		showLoading("loading");
	}

	void showLoading(final String tipString) {
		hr.post(new Runnable() {
			public void run() {
				if (myDialog == null || !myDialog.isShowing()) {
					try {
						myDialog = ProgressDialog.show(act, "", tipString);
						myDialog.setCancelable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	void dismissLoading() {
		hr.post(new Runnable() {
			public void run() {
				if (myDialog != null && myDialog.isShowing()) {
					try {
						myDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	
}
