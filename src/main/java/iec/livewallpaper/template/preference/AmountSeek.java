/*
 * Seek-bar preference for the falling-object count, stored as a 0-based int under
 * "falling_obj_num" but shown one higher in the progress label, maximum label and summary. The
 * newest instance is kept in a static field so setEnable can reach the live control, and get()
 * reads the raw stored value.
 */
package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SeekBarPreference;
import iec.livewallpaper.template.preference.basic._PrefManager;

/***
 * 流下物数量
 */
public class AmountSeek extends SeekBarPreference {

    public final static String myKey = "falling_obj_num";
    public static boolean enable = true;
    public static int defValue = 2;
    static AmountSeek mSeekbar;

    public AmountSeek(Context context, AttributeSet attrs) {
        super(context, attrs, defValue, 9, myKey);
        mSeekbar = this;
        mSeekbar.setEnabled(enable);
    }

    @Override
    public String onMaxValueSet() {
        return (max + 1) + "";
    }

    @Override
    protected String onCurProgress(int progress) {
        return progress + 1 + "";
    }

    @Override
    public String onSummaryChange() {
        // Adds one to the stored value, so a stored 2 reads as the tag followed by 3.
        return getContext().getString(R.string.obj_amount_tag) + (getValue() + 1);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        setTitle("");
        setDescription("");
    }

    public static void setEnable(boolean ea) {
        enable = ea;
        if (mSeekbar != null)
            mSeekbar.setEnabled(ea);
    }

    public static int get() {
        // Returns the stored value without the shift, so callers wanting the shown count must add
        // one.
        return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(myKey, defValue);
    }

}
