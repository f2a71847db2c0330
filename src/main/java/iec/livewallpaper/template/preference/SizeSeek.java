/*
 * Seek-bar preference for falling-object size stored under "falling_obj_size", default 3. Unlike
 * the count and speed bars it shows the raw value, with 0 standing for a random size in the
 * summary. Its dialog carries a size description instead of an empty one.
 */
package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.a.redshelter.hd.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SeekBarPreference;
import iec.livewallpaper.template.preference.basic._PrefManager;

public class SizeSeek extends SeekBarPreference {

    public static boolean enable = true;
    public static int defValue = 3;
    static String myKey = "falling_obj_size";
    static SizeSeek mSeekbar;

    public SizeSeek(Context context, AttributeSet attrs) {
        super(context, attrs, defValue, 20, myKey);
        mSeekbar = this;
        mSeekbar.setEnabled(enable);
    }

    @Override
    public String onMaxValueSet() {
        // No +1 shift here, so the top label equals max itself.
        return max + "";
    }

    @Override
    public String onSummaryChange() {
        // Zero gets the random-size text; any other value, e.g. 3, is appended as is.
        if (getValue() == 0) {
            return getContext().getString(R.string.obj_size_tag) + getContext().getString(R.string.obj_size_random);
        } else {
            return getContext().getString(R.string.obj_size_tag) + getValue();
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        setTitle("");
        setDescription(getContext().getString(R.string.obj_size_des));
    }

    public static void setEnable(boolean ea) {
        enable = ea;
        if (mSeekbar != null)
            mSeekbar.setEnabled(ea);
    }

    public static int get() {
        return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(myKey, defValue);
    }
}
