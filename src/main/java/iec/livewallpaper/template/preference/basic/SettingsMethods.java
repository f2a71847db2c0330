/*
 * Static helpers that set how a SettingsActivity's preferences respond to clicks and that store
 * per-item purchase flags. Purchases are gated by replacing a preference's click listener.
 * setClickPrefCharge sends clicks to chargeMoney2 and enableCheckboxListener sends them to
 * chargeMoney, while clearClickListener and tipCheckbox install listeners that let clicks toggle
 * normally. Flags live in the _PrefManager store under metaps_tapjoy_buy_ followed by the charge
 * type.
 */
package iec.livewallpaper.template.preference.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public class SettingsMethods
{
	public static int SingleSelectedListViewLayoutId = R.id.single_radio;
	public static int MultiSelectedListViewLayoutId = R.id.list_multi_parent;
	public static int AboutDialogPreferenceDesId = R.id.about_description;
	public static int AboutDialogPreferenceContentId = R.string.about_content;
	public static int SeekTitleId = R.id.seek_title;
	public static int SeekDesId = R.id.seek_description;
	public static int MaxValueId = R.id.max_value;
	public static int SeekBarId = R.id.seek_bar;
	public static int MinValueId = R.id.min_value;
	
	/**
	 * Replaces any earlier listener with one returning false, so clicks toggle normally again; a
	 * missing key is ignored.
	 */
	public static void clearClickListener(final String preferKey , final PreferenceActivity pAct)
	{
		Preference pref = (Preference)pAct.findPreference(preferKey);
		if(pref != null)
		{
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					return false;
				}
			});
		}
	}
	
	 /**
	  * With enable false, the box is unchecked now, and each click starts the full-version
	  * purchase, keeps the box unchecked and returns true. With enable true the listener returns
	  * false and clicks behave normally.
	  */
	 public static void enableCheckboxListener(final boolean enable , final String checkBoxKey , final SettingsActivity pAct)
	 {
		 final CheckBoxPreference pref = (CheckBoxPreference)pAct.findPreference(checkBoxKey);
		 pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		 {
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					boolean isClicked = false;
			 		 if(!enable)
			 		 {
			 			 pAct.chargeMoney();
			 			 pref.setChecked(false);
			 			 isClicked= true;
			 		 }
	
					return isClicked;
				}
		});
		 if(!enable)
			 	pref.setChecked(enable);
	 }
	
	/**
	 * Always enables the preference. For a positive chargeType already bought it stops there and
	 * keeps any existing listener; types 0 and -1 skip that check. Checkbox clicks flip the box
	 * back so the click leaves it unchanged, and dialog clicks close any open dialog; both then
	 * call chargeMoney2.
	 */
	public static void setClickPrefCharge(final String key, final int chargeType , final int chargeSub , final boolean isCheckPref , final SettingsActivity pAct)
	{
		pAct.findPreference(key).setEnabled(true);
		if(chargeType  > 0 )
			if( getBuyStateOf(_PrefManager.getPrefer(pAct) , chargeType))
				return;
		if(isCheckPref)
		{
			final CheckBoxPreference pref = (CheckBoxPreference)pAct.findPreference(key);
			if(pref != null)
			{
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						pref.setChecked(!pref.isChecked());
						pAct.chargeMoney2(chargeType , chargeSub);
						return true;
					}
				});
			}
		}
		else
		{
			final DialogPreference pref = (DialogPreference)pAct.findPreference(key);		
			if(pref != null)
			{
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						Dialog d = pref.getDialog();
						if(d != null)
						d.dismiss();
						pAct.chargeMoney2(chargeType , chargeSub);
						return true;
					}
				});
			}
		}
	}

	
	/**
	 * Sets the box, installs a pass-through listener so later clicks toggle normally, and stores
	 * the value under the same key. Any exception, such as a missing key, is swallowed, and
	 * whatever steps already ran stay in effect.
	 */
	public static void tipCheckbox(final String checkboxKey , final boolean check , final PreferenceActivity pAct)
	{
		try
		{
			CheckBoxPreference checkBox= (CheckBoxPreference)pAct.findPreference(checkboxKey);

			checkBox.setChecked(check);
			checkBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					boolean isClicked = false;
					return isClicked;
				}
			});
			SharedPreferences.Editor ed = _PrefManager.getPrefer(pAct).edit();
			ed.putBoolean(checkboxKey, check);
			ed.commit();
		}
		catch(Exception e)
		{
		}
	}
	
	private static String BUY_STATE_KEY = "metaps_tapjoy_buy_";
	
	public static void saveBuyStateOf(final Context context , final int chargeType)
	{	
    	SharedPreferences.Editor edit = _PrefManager.getPrefer(context).edit();
    	edit.putBoolean(BUY_STATE_KEY + chargeType, true);
    	edit.commit();
	}
	
	/**
	 * Unrecorded types read false; type -1, for example, is stored as metaps_tapjoy_buy_-1.
	 */
	public static boolean getBuyStateOf(final SharedPreferences sPref , final int chargeType)
	{
		return sPref.getBoolean(BUY_STATE_KEY + chargeType , false);
	}
	
}
