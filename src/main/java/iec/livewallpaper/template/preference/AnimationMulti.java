/*
 * Multi-choice list of five animations, each stored as its own boolean under "animation_choose"
 * plus its index. When fullVersion is off, selecting an item is checked against a stored unlock
 * flag, and a locked item calls chargeMoney2 and is unchecked again. A static handle to the newest
 * instance lets setEnable and setCheckItem update the shown list.
 */
package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.MultiSelectedListView;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class AnimationMulti extends MultiSelectedListView {

    private static AnimationMulti mListViewChooser;
    public final static String myKey = "animation_choose";
    static int[] strings = new int[]{
            R.string.ani_1,
            R.string.ani_5,
            R.string.ani_2,
            R.string.ani_4,
            R.string.ani_9,};
    public static boolean enable = false;
    public static boolean defValue = false;

    int[] imgId = new int[]{};

    public AnimationMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(myKey);
        // Only the two-argument path seeds defaults: one false entry per animation, five in all.
        setDefValues(new boolean[strings.length]);
        initDatas(strings, imgId);
        mListViewChooser = this;
        mListViewChooser.setEnabled(enable);
    }

    public AnimationMulti(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setKey(myKey);
        initDatas(strings, imgId);
        mListViewChooser = this;
        mListViewChooser.setEnabled(enable);
    }

    /**
     * Setting the static flag first means an instance built later starts with the same enabled
     * state.
     */
    public static void setEnable(boolean ea) {
        enable = ea;
        if (mListViewChooser != null)
            mListViewChooser.setEnabled(ea);
    }

    public static boolean[] get() {
        boolean[] state = new boolean[strings.length];
        for (int i = 0; i < state.length; i++) {
            // Keys run from "animation_choose0" to "animation_choose4"; a key never written reads
            // as false.
            state[i] = _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getBoolean(myKey + i, defValue);
        }
        return state;
    }

    @Override
    protected void onItemClick(int i, boolean isCheck) {
        if (!MyLiveWallpaper.fullVersion) {
            boolean allow = _PrefManager.getPrefer(SettingsActivity.act).getBoolean("ani_choose_able_" + i, false);
            if (!allow) {
                // Calls chargeMoney2 with 3 and the index, then clears the box so a locked
                // animation does not stay checked.
                SettingsActivity.act.chargeMoney2(3, i);
                setCheck(i, false);
            }
        }
    }

    public static void setCheckItem(int checkId, boolean check) {
        mListViewChooser.setCheck(checkId, check);
    }
}
