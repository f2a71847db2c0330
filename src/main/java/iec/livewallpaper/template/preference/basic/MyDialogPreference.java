/*
 * Dialog preference whose click listener, set by both constructors, asks `onPreferenceClicked`
 * whether the dialog should stay. If the hook returns false, the dialog that `DialogPreference`
 * opened on click is dismissed at once.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

public class MyDialogPreference extends DialogPreference {

	public MyDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(!onPreferenceClicked()){
					getDialog().dismiss();
				}
				// Returning false leaves the click unconsumed, so any remaining default click
				// handling still runs.
				return false;
			}
		});
	}

	public MyDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(!onPreferenceClicked()){
					getDialog().dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Default keeps the dialog; a subclass returns false to close it.
	 */
	public boolean onPreferenceClicked() {
		return true;
	}
}
