/*
 * Single-choice list of three tree colours whose chosen index is stored as an int under
 * "tree_choose", defaulting to 0. It mirrors the head-flower chooser: no icons, imgBgId holding
 * indices 0 to 2, and a static handle to the newest instance for setEnable.
 */
package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SingleSelectedListView;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class TreeType extends SingleSelectedListView {

	private static TreeType mListViewChooser;
	public static int[] strings = new int[] { R.string.color_pink, R.string.color_purple, R.string.color_cyan };
	public static int[] imgBgId = new int[] { 0, 1, 2 };
	public static int[] imgId = new int[] {};
	public static boolean enable = true;
	static String myKey = "tree_choose";
	public static int defValue = 0;

	public TreeType(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKey(myKey);
		initDatas(strings, imgId);
		mListViewChooser = this;
		mListViewChooser.setEnabled(enable);
	}

	public TreeType(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setKey(myKey);
		initDatas(strings, imgId);
		mListViewChooser = this;
		mListViewChooser.setEnabled(enable);
	}

	public static void setEnable(boolean ea) {
		// Setting the static flag first means an instance built later starts with the same enabled
		// state.
		enable = ea;
		if (mListViewChooser != null)
			mListViewChooser.setEnabled(ea);
	}

	public static int get() {
		return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(myKey, defValue);
	}
}
