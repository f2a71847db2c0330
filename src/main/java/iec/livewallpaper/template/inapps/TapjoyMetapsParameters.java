/*
 * Holds constants that TapjoyMetapsIAB inherits by implementing this interface: provider IDs, the
 * Metaps country list, free coins and item prices.
 */
package iec.livewallpaper.template.inapps;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public interface TapjoyMetapsParameters {
	String TAG = "In App Billing";
	
	
	//metaps
	String endUserId="DEFAULT";
	String scenario = "REWARD01";
	
	/**
	 * Price used for type -1, and whenever handlePointGet sees a type outside coinCost.
	 */
	int car_plane_unlock_cost=3;
	//tapjoy
	String tapjoyAppId="YOUR_TAPJOY_APP_ID";//////////////fill tapjoy id
	String tapjoyScrectKey="YOUR_TAPJOY_SECRET_KEY";////////////fill tapjoy key
	//sponsorpay
	String sponsorPayId="YOUR_SPONSORPAY_APP_ID";////////////fill sponsorPayid
	String sponsorPaySecurity="YOUR_SPONSORPAY_SECURITY_TOKEN";////////////fill sponsorPaysecurity key
	
	String[] metapsCountries={"US", "UK", "HK", "TW","KR","JP","SG","MY","TH","VN","ID","CA","AU","NZ","ES","FR","IT","PL"};//////////define metaps countries/////////// 
	
	
	
	/**
	 * Free-coin balance until the coinfree preference is first written; free coins are spent
	 * before stored coins.
	 */
	int COIN_FREE = 8;
	
	
	//////////define your coin cost here
	int[][] coinCost = new int[][]{
				{9}, {8}, {7,7,7,7,7,7},{7,7,7,7,7},{14},{10},{5}
			};
	
	/**
	 * Must match coinCost row for row and column for column, since handlePointGet reads both with
	 * the same type and sub ID while askConnect bounds-checks only coinCost.
	 */
	int[][] stringA_id=new int[][]{
				    {R.string.string_buy0_fall},
					{R.string.string_buy1_gravity},
				    {R.string.string_buy2_bg_1,R.string.string_buy2_bg_2,R.string.string_buy2_bg_3,R.string.string_buy2_bg_4,R.string.string_buy2_bg_5,R.string.string_buy2_bg_6},
				    {R.string.string_buy3_ani_1,R.string.string_buy3_ani_2,R.string.string_buy3_ani_3,R.string.string_buy3_ani_4,R.string.string_buy3_ani_5},
		    		{R.string.string_buy4_hflower},
		    		{R.string.string_buy5_balloon},
		    		{R.string.string_buy_puzzle}
			};
	
}
