/*
 * Dialog preference that edits one integer saved under the preference key, using a `SeekBar` from
 * 0 to `max`. The constructor reads the saved value so `getValue` and the summary work before the
 * dialog opens. Binding reloads that value and wires the bar, whose listener updates the progress
 * label and `barValue`. A confirmed close saves the bar position; a cancel restores the saved
 * value.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends MyDialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Replaced by the constructor argument; it becomes the bar's upper bound and the text of the
	 * max label.
	 */
	public int max = 9;
	TextView title_textview;
	TextView description_textview;
	public SeekBar bar;

	final protected int def;

	/**
	 * Last known value: the saved one, or the bar position after a drag ends.
	 */
	int barValue;

	public SeekBarPreference(Context context, AttributeSet attrs, int def,
			int max, String key) {
		super(context, attrs);
		setKey(key);
		this.def = def;
		this.max = max;
		barValue = getStates();
		setSummary(onSummaryChange());
	}

	public int getStates() {
		return getStates(def);
	}

	public int getStates(int defValue) {
		return _PrefManager.getPrefer(SettingsActivity.act).getInt(getKey(),
				defValue);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Reloaded on every bind, so each opening starts from the saved value, not a previous
		// uncommitted drag.
		barValue = getStates();
		title_textview = (TextView) view
				.findViewById(SettingsMethods.SeekTitleId);
		description_textview = (TextView) view
				.findViewById(SettingsMethods.SeekDesId);

		TextView maxTX = (TextView) view
				.findViewById(SettingsMethods.MaxValueId);
		maxTX.setText(onMaxValueSet());

		bar = (SeekBar) view.findViewById(SettingsMethods.SeekBarId);
		bar.setMax(max);
		bar.setProgress(0);
		bar.setProgress(barValue);
		// Despite its name, this label shows the current progress via `onCurProgress` and is
		// updated on every move.
		minTX = (TextView) view.findViewById(SettingsMethods.MinValueId);
		minTX.setText(onCurProgress(barValue));
		bar.setOnSeekBarChangeListener(SeekBarPreference.this);
		// `onSummaryChange` returns null here, clearing the summary unless a subclass overrides
		// it.
		setSummary(onSummaryChange());
	}

	public String onMaxValueSet() {
		return max + "";
	}

	public String onSummaryChange() {
		return null;
	}

	/**
	 * Works only after binding, since the text view is found there. An empty or null title removes
	 * the view from its `LinearLayout` parent. A `String` argument selects this overload, not
	 * `Preference.setTitle(CharSequence)`.
	 */
	public void setTitle(String title) {
		title_textview.setText(title);
		if (title != null && title.length() != 0) {
			title_textview.setPadding(0, 0, 0, 8);
		} else {
			((LinearLayout) title_textview.getParent())
					.removeView(title_textview);
			title_textview.setPadding(0, 0, 0, 0);
		}
	}

	public void setDescription(String description) {
		description_textview.setText(description);
		if (description != null && description.length() != 0) {
			description_textview.setPadding(0, 0, 0, 8);
		} else {
			((LinearLayout) description_textview.getParent())
					.removeView(description_textview);
			description_textview.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Can hold an uncommitted drag position until the dialog closes.
	 */
	public int getValue() {
		return barValue;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Reads the bar directly, so the saved value is right even if a drag never reached
			// `onStopTrackingTouch`.
			barValue = bar.getProgress();
			SharedPreferences.Editor editor = getEditor();
			editor.putInt(getKey(), barValue);
			editor.commit();
			setSummary(onSummaryChange());
		} else {
			// A cancel drops the dragged position, so getValue reports the stored value again.
			barValue = getStates();
		}
	}

	TextView minTX;

	protected String onCurProgress(int progress) {
		return progress + "";
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (minTX != null)
			minTX.setText(onCurProgress(progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		return;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Records the position when the user lifts the finger; it is saved only on a positive
		// close.
		barValue = seekBar.getProgress();
	}
}
