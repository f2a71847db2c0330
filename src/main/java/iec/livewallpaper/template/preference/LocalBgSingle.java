/*
 * Single-choice list of six bundled backgrounds, stored as an index under "bg_choose" that selects
 * from parallel drawable arrays: full images, 540 variants and the small icons shown in the list.
 * When fullVersion is off, choosing any item but the first needs a stored unlock flag, otherwise
 * chargeMoney2 is called. A static handle to the newest instance lets setEnable and setCheckItem
 * update the list.
 */
package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic.SingleSelectedListView;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class LocalBgSingle extends SingleSelectedListView {

	private static LocalBgSingle mListViewChooser;
	public static int[] strings = new int[] { R.string.bg_1, R.string.bg_2, R.string.bg_3, R.string.bg_4, R.string.bg_5,
			R.string.bg_6 };

	/** 背景图片ID */
	public static int[] imgBgId = new int[] { R.drawable.back, R.drawable.back2, R.drawable.back3, R.drawable.back4,
			R.drawable.back5, R.drawable.back6 };
	/** 背景图片ID */
	public static int[] imgBgId540 = new int[] { R.drawable.a_540_back, R.drawable.a_540_back2, R.drawable.a_540_back3,
			R.drawable.a_540_back4, R.drawable.a_540_back5, R.drawable.a_540_back6 };
	/** 小图片ID */
	public static int[] imgId = new int[] { R.drawable.backicon, R.drawable.back2icon, R.drawable.back3icon,
			R.drawable.back4icon, R.drawable.back5icon, R.drawable.back6icon, };
	public static boolean enable = true;
	public static String myKey = "bg_choose";
	public static int defValue = 0;

	public LocalBgSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKey(myKey);
		initDatas(strings, imgId);
		mListViewChooser = this;
		mListViewChooser.setEnabled(enable);
	}

	public LocalBgSingle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setKey(myKey);
		initDatas(strings, imgId);
		mListViewChooser = this;
		mListViewChooser.setEnabled(enable);
	}

	public static void setEnable(boolean ea) {
		enable = ea;
		if (mListViewChooser != null)
			mListViewChooser.setEnabled(ea);
	}

	/**
	 * The stored index reads into imgBgId or imgBgId540; for example 2 picks back3 or a_540_back3.
	 */
	public static int get() {
		return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(myKey, defValue);
	}

	@Override
	protected boolean onItemClick(int i) {
		boolean allow = true;
		// Index 0 is always allowed; with fullVersion on, every index is allowed without reading
		// the flag.
		if (i != 0 && !MyLiveWallpaper.fullVersion) {
			allow = _PrefManager.getPrefer(SettingsActivity.act).getBoolean("bg_choose_able_" + i, false);
			if (!allow) {
				// Calls chargeMoney2 with 2 and the index; the method then returns false for the
				// locked item.
				SettingsActivity.act.chargeMoney2(2, i);
			}
		}
		return allow;
	}

	public static void setCheckItem(int checkId) {
		mListViewChooser.setCheck(checkId);
	}

}
