/*
 * A dialog preference that lists samples as radio buttons, one row per title, each row optionally
 * led by an image and drawn with a background drawable instead of text. initDatas stores the
 * titles and images and reads the saved index from the shared preferences through _PrefManager,
 * falling back to 0 when it is out of range. It must run before the dialog view is bound, because
 * onBindDialogView sizes the button array from the titles. The checked button is tracked by hand
 * in lastChecked and selectedId, since each button sits inside its own LinearLayout and the
 * RadioGroup only manages direct RadioButton children. onDialogClosed saves selectedId on OK and
 * reloads it on cancel.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**	サンプルのタイトルと画像をコードから渡して、単一選択のリストを表示する設定項目
 */
public class SingleSelectedListView extends MyDialogPreference {
	/**
	 * Background drawable per sample. When an entry exists for an index, that button shows the
	 * drawable and no title text.
	 */
	int[] backgroundIds;		/** 個々のサンプルの背景図ID */
	/**
	 * Image per sample, placed before the button and scaled to at most 30 pixels high. Indexes
	 * past the array's end get no image.
	 */
	int[] imageIds;			/** 個々のサンプル画像ID */
	RadioGroup list;
	private RadioButton[] radioButtons;
	/** 個々のサンプルのタイトル文字列リスト */
	String[] titleStrs;
	/** 選択されたサンプルのindex 初期値は一番上のサンプル */
	int selectedId		= 0;
	
	/**
	 * The button currently checked. The listener unchecks it before recording a new one, and it
	 * becomes null after setCheck with an out-of-range position.
	 */
	RadioButton lastChecked = null; // state

	public SingleSelectedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SingleSelectedListView(Context context, AttributeSet attrs, int i){
		super(context, attrs, i);
	}

	/**
	 * Reads the int stored under this preference's key. The no-argument form falls back to
	 * defValue.
	 */
	private int getStates(){
		return getStates(defValue);
	}
	private int getStates(int defValue){
		return _PrefManager.getPrefer(SettingsActivity.act).getInt(getKey(), defValue);
	}
	
	//文字列で渡す
	public void initDatas( String[] strings, int[] imgId ){
		titleStrs = strings;
		imageIds = imgId;
		selectedId = getStates();
		if( titleStrs != null ){
			// Range check: with 3 titles, a stored 5 or -1 becomes 0.
			if( selectedId < 0 || selectedId >= titleStrs.length)
				selectedId = 0;
		}
		else
			selectedId = 0;
	}

	//文字IDで渡す
	public void initDatas( int[] strings, int[] imgId ){
		// Resource IDs are resolved to strings here, so the strings argument must not be null.
		titleStrs = new String[strings.length];
		for( int i = 0; i < strings.length; i++)
			titleStrs[i] = getContext().getString(strings[i]);
		imageIds = imgId;
		selectedId = getStates();
		if( titleStrs != null ){
			if( selectedId < 0 || selectedId >= titleStrs.length)
				selectedId = 0;
		}
		else
			selectedId = 0;
	}
	
	public void setBgImgs( int[] bgIds){
		backgroundIds = bgIds;
	}
	
	@Override
	protected final void onBindDialogView(View view) {
		super.onBindDialogView(view);

		list = (RadioGroup)view.findViewById(SettingsMethods.SingleSelectedListViewLayoutId);
		list.setPadding(25, 0, 25, 0);
		radioButtons = new RadioButton[titleStrs.length];
		
		for( int i = 0; i < titleStrs.length; i++){
			LinearLayout check = new LinearLayout(getContext());
			check.setPadding(0, 5, 0, 5);
			
			//ImageView
			if( imageIds != null && imageIds.length > i){
				ImageView iv = new ImageView(getContext());
				iv.setAdjustViewBounds(true);
				iv.setMaxHeight(30);
				iv.setImageResource(imageIds[i]);
				check.setGravity(Gravity.CENTER_VERTICAL);
				check.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.FILL_PARENT, 4));
			}

			//RadioButton
			radioButtons[i] = new RadioButton(getContext());
			if( backgroundIds != null && backgroundIds.length > i ){
				radioButtons[i].setBackgroundResource(backgroundIds[i]);
			}else{
				radioButtons[i].setText(titleStrs[i]);
				radioButtons[i].setTextSize(20);
				radioButtons[i].setTextColor(0xffffffff);
			}
			radioButtons[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			if(i == selectedId){
				lastChecked = radioButtons[i];
				radioButtons[i].setChecked(true);
			}
			
			final int indexParameter = i;
			radioButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// selfOperation is true only inside selfCheck, so this branch handles changes
					// made by code and skips onItemClick.
					if( selfOperation ){
						//選択状態のRadioButtonを変える必要がなければ何もしない
						if( lastChecked != radioButtons[indexParameter]){
							if(lastChecked != null){
								lastChecked.setChecked(false);
								lastChecked = null;
							}
							if( isChecked){
								lastChecked = radioButtons[indexParameter];
								selectedId = indexParameter;
							}
						}
					}else{
							// A user tap goes through onItemClick first. If it returns false, a
							// button the tap checked is unchecked again through selfCheck.
							if(onItemClick(indexParameter)){
								if(lastChecked != null){
									// Example: tapping row 2 while row 0 is checked unchecks row 0
									// in self mode, whose listener then does nothing because row 0
									// is lastChecked. lastChecked then becomes row 2 and
									// selectedId becomes 2.
									selfCheck(lastChecked, false);
									lastChecked = null;
								}
								if( isChecked){
									lastChecked = radioButtons[indexParameter];
									selectedId = indexParameter;
								}
							}else{
								if( isChecked)
									selfCheck(radioButtons[indexParameter], false);		//システム側にチェックされていた場合は元に戻す
							}
					}
				}
			});
			
			
			check.addView(radioButtons[i], 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			list.addView(check, 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}	
	}

	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if( positiveResult ){
			/** 選択されたサンプルを保存 */
			SharedPreferences.Editor e = getEditor();
			// Saved only on a positive close; after a cancel the stored index is unchanged.
			e.putInt(getKey(), selectedId);
			e.commit();
		}else{
			// A cancel drops the choice made in the dialog, so the stored one is checked next time.
			selectedId = getStates();
		}
	}
	
	/**
	 * Read by the no-argument getStates, so a change only affects selectedId at the next initDatas
	 * or the next cancel.
	 */
	private int defValue = 0;
	public void setDefValue(int i){
		defValue = i;
	}

	private boolean selfOperation = false;
	/**
	 * 指定のアイテムを選択状態にする
	 * @param position
	 */
	protected void setCheck(int position){
		// Uses radioButtons, so it works only after the dialog view has been bound. An
		// out-of-range position unchecks the previous button, and selectedId still takes the given
		// position.
		if( position != selectedId){
			if( position >= 0 && position < radioButtons.length ){
				selfCheck(lastChecked, false);			//前の選択状態を解除
				lastChecked = radioButtons[position];	//選択状態のindexを記録
				selfCheck(radioButtons[position], true);		//選択状態にする
			}else{
				selfCheck(lastChecked, false);
				lastChecked = null;
			}
			selectedId = position;
		}
	}
	/**
	 * Raises selfOperation around setChecked so the listener takes the code-driven path.
	 */
	private void selfCheck(RadioButton rb, boolean checked){
		selfOperation = true;
		rb.setChecked(checked);
		selfOperation = false;
	}
	
	/**
	 *  アイテムタッチ時のイベント<br>
	 * @param position
	 * @return	trueのときはアイテムの選択ステータス更新。
	 */
	protected boolean onItemClick( int position ){
		// The default accepts every tap. Subclasses return false to refuse a selection.
		return true;
	}
}
