/*
 * Keeps one process-wide SharedPreferences instance and a listener that copies stored values into
 * static state of MyGraphic, Girl, FallingObj and the preference item classes. getPrefer opens the
 * preferences file on first use or when a different Context is passed, moves the listener to the
 * new instance, and runs it once with a null key so every group is applied. Each later change is
 * routed by substring of its key to group handlers. Each handler reads an on/off flag, enables or
 * disables the matching preference items, and loads their values. close clears the statics so the
 * next getPrefer reopens the file.
 */
package iec.livewallpaper.template.preference.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import iec.livewallpaper.template.a.redshelter.hd.MyGraphic;
import iec.livewallpaper.template.preference.AmountSeek;
import iec.livewallpaper.template.preference.AnimationMulti;
import iec.livewallpaper.template.preference.FallSpeedSeek;
import iec.livewallpaper.template.preference.FlowerTypeMulti;
import iec.livewallpaper.template.preference.HeadFlower;
import iec.livewallpaper.template.preference.LocalBgSingle;
import iec.livewallpaper.template.preference.SizeSeek;
import iec.livewallpaper.template.preference.TreeType;
import iec.livewallpaper.template.views.objects.FallingObj;
import iec.livewallpaper.template.views.objects.Girl;

/**
 * 設定項目リスナーの管理クラス
 */
@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public class _PrefManager implements SharedPreferences.OnSharedPreferenceChangeListener {
	// Name of the preferences file, opened in private mode.
	public static final String	SHARED_PREFS_NAME			= "my_livewallpaper_setting"; // 自分の名前に置換す↑

	public static SharedPreferences mPrefs	= null;

	public static _PrefManager curListener	= null;
	public static Context curContext		= null;

	// con may be null only once mPrefs is set, and then the cached instance is returned. A
	// different non-null Context reopens the file and re-registers the listener.
	public static SharedPreferences getPrefer( Context con){
		if( mPrefs == null 			//または、
				|| (con != null && !con.equals(curContext))){
			// Unregistering first keeps the old instance from calling the shared listener.
			unregister();

			mPrefs = con.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

			if( curListener == null)
				curListener = new _PrefManager();
			
			curContext = con;

			mPrefs.registerOnSharedPreferenceChangeListener(curListener);
			// A null key runs all five handlers, so static state matches the stored values right
			// after opening.
			curListener.onSharedPreferenceChanged(mPrefs, null);
		}
		return mPrefs;
	}
	
	public static void close(){
		unregister();
		curContext = null;
		curListener = null;
		mPrefs = null;
	}
	
	// Exceptions thrown while unregistering are ignored.
	private static void unregister(){
		if( mPrefs != null){
			if( curListener != null){
				try{
					mPrefs.unregisterOnSharedPreferenceChangeListener(curListener);
				}catch( Exception e){
				}
			}
		}
	}
	
	/**
	 *  イベントを仕分けする関数。ここが増えすぎたら分割する事。
	 */
	@Override
	public void onSharedPreferenceChanged( SharedPreferences sPref, String key) {
		// Keys are matched by substring, so bg_on_off reaches only the bg handler, while a key
		// containing two of these words runs both handlers.
		if( key==null || key.contains("falling")){
			//fallingをいじったときに反応
			onPrefChangeFalling( sPref);	
		}
		if( key==null || key.contains("animation")){
			//animationをいじったときに反応
			onPrefChangeAnimation( sPref);	
		}
		
		if( key==null || key.contains("bg")){
			//bgをいじったときに反応 
			onPrefChangeenableBg( sPref);	
		}
		
		if( key==null || key.contains("hf")){
			//hfをいじったときに反応 
			onPrefChangeenableHf( sPref);	
		}
		
		if( key==null || key.contains("tree")){
			//treeをいじったときに反応 
			onPrefChangeenableTree( sPref);	
		}
		
	}
	
	/** 落下物に関する設定項目が変更された際の処理 */
	public void onPrefChangeFalling( SharedPreferences sPref){
		//設定で落下物がONの場合、onを認識 
		boolean enable = sPref.getBoolean("falling_on_off", false); 
		// Values are loaded only while the group is enabled. When it is off, MyGraphic keeps the
		// count, size, speed and type it loaded last.
		MyGraphic.fallingEnable = enable;
		
		//GravityチェックボックスをON/OFF
		if( SettingsActivity.isGrvtCbPref != null )
			SettingsActivity.isGrvtCbPref.setEnabled(enable);
		
		//設定でGravityの設定を読み込む(chkboxがUI上off=true)
		FallingObj.inDefGravitySystem = !sPref.getBoolean(SettingsActivity.isGrvtCbKey, false);
		
		//落下物の一連リスナーをON/OFF
		AmountSeek	.setEnable( enable);
		SizeSeek	.setEnable( enable);
		FallSpeedSeek.setEnable( enable);
		FlowerTypeMulti.setEnable( enable);
		
		//設定からフラグを読み込み(読み込みボタンの役割)
		if( enable){
			MyGraphic.setFalling_obj_num( 	AmountSeek.get());		// 落下物の数
			
			MyGraphic.setFalling_obj_size( 	SizeSeek.get());		// 落下物の大きさ
			
			MyGraphic.setFalling_obj_spd( 	FallSpeedSeek.get());	// 落下物の速度
			
			MyGraphic.setFlower_type_on( 	FlowerTypeMulti.get());	// 落下物のサンプル選択

		}
	}
	
	/** アニメーション系の設定項目が変更された際の処理 */
	public void onPrefChangeAnimation( SharedPreferences sPref ){
		// When off, every animation flag is reset, and the petal animation is also switched off
		// through setFlowerAniPetal.
		boolean enable = sPref.getBoolean("animation_on_off", false);
		MyGraphic.animationEnable = enable;
		
		AnimationMulti.setEnable(enable);		// マルチチェックボックスをON/OFF
		
		if( enable ){		//ONの場合は設定を読み込み
			MyGraphic.wavingFlower			= sPref.getBoolean( "animation_choose0", false);	// 花の揺れアニメーション
			
			MyGraphic.wavingFrame			= sPref.getBoolean( "animation_choose1", false);	// 枠の揺れアニメーション
			
			Girl.setHairAni( sPref.getBoolean( "animation_choose2", false));				// 髪の揺れアニメーション
			Girl.setHeadFlowerRotate( 	sPref.getBoolean("animation_choose2", false));				// 髪飾りの回転
			
			Girl.setHeadRotateAni(	sPref.getBoolean("animation_choose3", false));				// 頭の回転アニメーション
			
			MyGraphic.fallingFlowerEnable	= sPref.getBoolean("animation_choose4", false);	// 花びら落下の有無
		}
		else{
			MyGraphic.wavingFlower = false;	// 花の揺れアニメーション
			MyGraphic.wavingFrame  = false;	// 枠の揺れアニメーション
			MyGraphic.fallingFlowerEnable = false;
			Girl.setHairAni( false);
			
			Girl.setHeadFlowerRotate( false);
			
			Girl.setHeadRotateAni(	false);
			MyGraphic.setFlowerAniPetal(false);
		}
	}
	
	/** 背景を変更する場合 */
	public void onPrefChangeenableBg( SharedPreferences sPref ){
		// Unlike the falling handler, this reloads backgroundId and calls bgChange whether the
		// group is on or off.
		boolean enable = sPref.getBoolean("bg_on_off", false);
		MyGraphic.bgEnable = enable;
		
		// 読込リスナーをON/OFF
		LocalBgSingle.setEnable( enable);
		// 読込リスナーから背景IDを読み込み
		MyGraphic.backgroundId = LocalBgSingle.get();

		// 背景ビットマップの更新
		MyGraphic.bgChange();
	}
	
	/** 頭のアクセサリを変更する場合 */
	public void onPrefChangeenableHf( SharedPreferences sPref ){
		// The accessory ID is reloaded and hfChange is called whatever the flag's value.
		boolean enable = sPref.getBoolean("hf_on_off", false);
		Girl.hfEnable = enable;
		
		// 読込リスナーをON/OFF
		HeadFlower.setEnable( enable);
		// 読込リスナーからアクセサリIDを読み込み
		Girl.headflowerId = HeadFlower.get();
		// アクセサリ切り替えの通知
		Girl.hfChange();
	}
	
	/** ツリーを変更する場合 */
	public void onPrefChangeenableTree( SharedPreferences sPref ){
		// treeId is reloaded on every call, and no change notification follows.
		boolean enable = sPref.getBoolean("tree_on_off", false);
		MyGraphic.treeEnable = enable;
		
		// 読込リスナーをON/OFF
		TreeType.setEnable( enable);
		// 読込リスナーからツリーIDを読み込み
		MyGraphic.treeId = TreeType.get();
	}
	
	
}
