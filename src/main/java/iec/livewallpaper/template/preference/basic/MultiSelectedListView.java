/*
 * Shows a dialog of checkbox rows, each with an optional image, and saves each row's state as its
 * own boolean preference named by the preference key plus the row index. `setDefValues` should
 * come before `initDatas`, because `initDatas` loads the saved states and uses `defValues` to fill
 * in rows that have nothing saved. `onBindDialogView` builds the rows from `titleStrs` and
 * `checkState`. A confirmed close writes every box back. `setCheck` changes a box from code
 * without firing `onItemClick`.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MultiSelectedListView extends MyDialogPreference {
	LinearLayout list;
	protected CheckBox[] cb;
	String[] titleStrs;
	/**
	 * Per-row state: loaded from preferences, changed by `setCheck`, and overwritten from the
	 * checkboxes on a confirmed close.
	 */
	protected boolean[] checkState;
	/**
	 * Fallback per row when nothing is saved; rows past its length fall back to false.
	 */
	public boolean[] defValues = new boolean[0];

	int[] imageIds;
	public MultiSelectedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiSelectedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private boolean[] getStates(int counts) {
		return getStates(counts, false);
	}
	/**
	 * Reads each row from key `getKey()+i`, so key "fx" row 2 reads "fx2", defaulting to
	 * `defValues[i]` when it exists, otherwise `defValue`.
	 */
	private boolean[] getStates(int counts, boolean defValue) {
		boolean[] state = new boolean[counts];
		for (int i = 0; i < counts; i++) {
			if (defValues != null && i < defValues.length) {
				state[i] = _PrefManager.getPrefer(SettingsActivity.act).getBoolean(getKey() + i,
						defValues[i]);
			}
			else
				state[i] = _PrefManager.getPrefer(SettingsActivity.act).getBoolean(getKey() + i,
						defValue);
		}
		return state;
	}

	/**
	 * A null `strings` leaves `checkState` as it was; the titles array is kept by reference.
	 */
	public void initDatas(String[] strings, int[] imgId) {
		this.titleStrs = strings;
		this.imageIds = imgId;
		if (titleStrs != null) {
			checkState = getStates(titleStrs.length);
			if (checkState == null) {
				checkState = new boolean[titleStrs.length];
				for (int i = 0; i < checkState.length; i++) {
					checkState[i] = false;
				}
			}
		}
	}
	/**
	 * Resolves string resource ids to text, then loads states like the `String[]` overload.
	 */
	public void initDatas(int[] strings, int[] imgId) {
		this.titleStrs = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			this.titleStrs[i] = getContext().getString(strings[i]);
		}
		this.imageIds = imgId;
		if (titleStrs != null) {
			checkState = getStates(titleStrs.length);
			if (checkState == null) {
				checkState = new boolean[titleStrs.length];
				for (int i = 0; i < checkState.length; i++) {
					checkState[i] = false;
				}
			}
		}
	}
	@Override
	protected final void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// The row container comes from the dialog layout by the id held in `SettingsMethods`;
		// padding is in pixels.
		list = (LinearLayout) view.findViewById(SettingsMethods.MultiSelectedListViewLayoutId);
		list.setPadding(25,5,25,5);
		if (titleStrs != null) {
			cb = new CheckBox[titleStrs.length];
			for (int i = 0; i < titleStrs.length; i++) {
				LinearLayout check = new LinearLayout(getContext());
				ImageView iv = new ImageView(getContext());
				// A row without a matching image id still gets an empty `ImageView` before its
				// checkbox.
				if (imageIds != null && imageIds.length > i) {
					iv.setImageResource(imageIds[i]);
				}
				check.addView(iv);
				cb[i] = new CheckBox(getContext());
				cb[i].setText(titleStrs[i]);
				cb[i].setTextSize(25);
				cb[i].setTextColor(Color.WHITE);
				if (checkState != null && checkState.length > i)
					cb[i].setChecked(checkState[i]);
				cb[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				final int index=i;
				cb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// `selfOperation` is true only inside `selfCheck`, so changes made from
						// code skip `onItemClick`.
						if(!selfOperation)
							onItemClick(index,isChecked);
					}
				});
				check.addView(cb[i], LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				check.setGravity(Gravity.CENTER_VERTICAL);
				list.addView(check, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
		}
	}
	/**
	 * Subclass hook, called on every user toggle with the row index and new state, before the
	 * dialog is confirmed.
	 */
	protected void onItemClick(int index,boolean isChecked){};
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A cancel leaves the saved preferences untouched; only a positive result copies each box
		// into `checkState` and storage.
		if (positiveResult) {
			SharedPreferences.Editor editor = getEditor();
			for (int i = 0; i < list.getChildCount(); i++) {
				checkState[i] = cb[i].isChecked();
				editor.putBoolean(getKey() + i, checkState[i]);
			}
			editor.commit();
		}
	}
	public void setDefValues(boolean[] def) {
		this.defValues = def;
	}
	private boolean selfOperation=false;
	/**
	 * Needs `cb`, which exists only after the dialog has been bound; an index out of range is
	 * ignored.
	 */
	protected void setCheck(int i,boolean check){
		if(i>=0&&i<cb.length){
			selfCheck(i,check);
			checkState[i]=check;
		}
	}
	private void selfCheck(int i,boolean check){
		selfOperation=true;
		if(i>=0&&i<cb.length){
			cb[i].setChecked(check);
			checkState[i]=check;
		}
		selfOperation=false;
	}
}
