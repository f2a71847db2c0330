/*
 * Multi-choice list of eight flower colours, each stored as a boolean under
 * "falling_flower_choose" plus its index. getDef marks items 0 and 6 as defaults, and get(), the
 * list setup and the dialog close all fall back to that pair so at least one colour is on. Closing
 * the dialog with nothing stored as on writes the pair back and also unticks the falling on/off
 * checkbox in the settings screen.
 */
package iec.livewallpaper.template.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.MultiSelectedListView;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class FlowerTypeMulti extends MultiSelectedListView {

	private static FlowerTypeMulti mListViewChooser;
	public static final String myKey = "falling_flower_choose";
	static int[] strings = new int[] {
				R.string.color_yellow,
				R.string.color_orange,
				R.string.color_purple,
				R.string.color_red,
				R.string.color_green,
				R.string.color_orangeYellow,
				R.string.color_blue,
				R.string.color_cyan, };
	public static boolean enable = false;
	public static boolean defValue = false;
	int[] imgId = new int[] {};

	public FlowerTypeMulti(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKey(myKey);
		initDatas(strings, imgId);
		mListViewChooser = this;
		mListViewChooser.setEnabled(enable);
	}

	public FlowerTypeMulti(Context context, AttributeSet attrs, int defStyle) {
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

	public static boolean[] get() {
		boolean[] state = new boolean[strings.length];
		for (int i = 0; i < state.length; i++) {
			// getDef() builds an eight-entry array and strings has eight entries, so with the
			// current arrays each index takes its default from getDef and the defValue branch is
			// not reached.
			if (getDef() != null && i < getDef().length) {
				state[i] = _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getBoolean(myKey + i,
						getDef()[i]);
			} else {
				state[i] = _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getBoolean(myKey + i, defValue);
			}
		}
		return state;
	}

	@Override
	public void initDatas(int[] strings, int[] imgId) {
		super.initDatas(strings, imgId);
		boolean allfalse = true;
		// checkState is filled by the base initDatas; if every entry is false, items 0 and 6 are
		// ticked so the list never opens with nothing selected.
		for (int i = 0; i < checkState.length; i++) {
			if (checkState[i] == true) {
				allfalse = false;
				break;
			}
		}
		if (allfalse) {
			checkState[0] = checkState[6] = true;
		}
	}

	/** 默认选择 */
	protected static boolean[] getDef() {
		boolean[] defaults = new boolean[8];
		defaults[0] = true;
		defaults[6] = true;
		return defaults;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Because get() fills missing keys from getDef, the no-selection branch is reached only
		// when all eight keys are stored as false.
		boolean[] state = get();
		boolean on = false;
		for (int i = 0; i < state.length; i++) {
			if (state[i]) {
				on = true;
				break;
			}
		}
		// When no item is stored as checked, items 0 and 6 (the getDef() pair) are stored and
		// checked. Then the "falling_on_off" checkbox is turned off.
		if (!on) {
			SharedPreferences.Editor editor = getEditor();
			editor.putBoolean(getKey() + 0, true);
			editor.putBoolean(getKey() + 6, true);
			editor.commit();
			setCheck(0, true);
			setCheck(6, true);
			((CheckBoxPreference) SettingsActivity.act.findPreference(SettingsActivity.isFallOnKey)).setChecked(false);
		}
	}

	@Override
	public void onClick() {
		super.onClick();
	}
}
