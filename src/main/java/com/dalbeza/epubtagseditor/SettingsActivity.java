/*
 * Shows the app's preference screen and keeps each summary in line with the stored value. onCreate
 * sets the starting summaries and registers this class as the change listener for four
 * preferences. onPreferenceChange updates summaries and can refuse the SD-card option. For a
 * language change it also stores a flag and restarts the screen under the new locale. applyLocale
 * is static and changes the Resources passed to it.
 */
package com.dalbeza.epubtagseditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	// language preferences
	private static final int LNG_DEFAULT = 0x01;
	/**
	 * These codes equal the language_selection values, which start at 1; onPreferenceChange reads
	 * entries at code minus 1.
	 */
	private static final int LNG_ENGLISH = 0x02;
	private static final int LNG_FRENCH = 0x03;

	
	private EditTextPreference libraryLocation;
	private CheckBoxPreference workLocation;
	private ListPreference roleSet;
	private ListPreference language;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_screen);
		libraryLocation = (EditTextPreference)findPreference("library_location");
		// Each summary starts from the stored value. For a list, getEntry gives the label of that
		// value.
		libraryLocation.setSummary(libraryLocation.getText());
		libraryLocation.setOnPreferenceChangeListener(this);
		workLocation = (CheckBoxPreference)findPreference("work_location_on_sd");
		workLocation.setOnPreferenceChangeListener(this);
		roleSet = (ListPreference)findPreference("available_role_set");
		roleSet.setSummary(roleSet.getEntry().toString());
		roleSet.setOnPreferenceChangeListener(this);
		language = (ListPreference)findPreference("language_selection");
		language.setSummary(language.getEntry().toString());
		language.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each key is checked in turn. Returning true at the end lets the preference store the new
		// value.
		if(preference.getKey().equals("library_location")){
			libraryLocation.setSummary(newValue.toString());
		}
		if(preference.getKey().equals("work_location_on_sd")){
			boolean workOnSd = Boolean.parseBoolean(newValue.toString());
			if(workOnSd){
				String state = Environment.getExternalStorageState();
				// Returning false rejects the change, so the box stays unchecked while external
				// storage is not mounted.
				if(!state.equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(SettingsActivity.this, getResources().getString(R.string.warning_sdcard_not_available), Toast.LENGTH_LONG).show();
					return false;
				}
				else
					Toast.makeText(SettingsActivity.this, getResources().getString(R.string.applied_to_the_next_file_open), Toast.LENGTH_LONG).show();			
			}
			else
				Toast.makeText(SettingsActivity.this, getResources().getString(R.string.applied_to_the_next_file_open), Toast.LENGTH_LONG).show();
		}
		if(preference.getKey().equals("available_role_set")){
			// Values start at 1, so the value "2" shows entries[1] as the summary.
			int i = Integer.parseInt(newValue.toString());
			CharSequence list[] = roleSet.getEntries();
			roleSet.setSummary(list[i-1]);
		}
		if(preference.getKey().equals("language_selection")){
			int i = Integer.parseInt(newValue.toString());
			CharSequence list[] = language.getEntries();
			language.setSummary(list[i-1]);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			// Any code other than LNG_DEFAULT sets use_preference_language, which marks that a
			// chosen language replaces the device one.
			if (i !=LNG_DEFAULT) {
				editor.putBoolean("use_preference_language", true);
			} else {
				editor.putBoolean("use_preference_language", false);
			}
			// commit writes synchronously, so the flag is saved before setLocale finishes this
			// activity.
			editor.commit();
			setLocale(i);
		}
		return true;
	}

	private void setLocale(int _idxLng) {
		applyLocale(getResources(), _idxLng);
		try {
			// A fresh SettingsActivity is started and this one finished, so the screen is rebuilt
			// with strings from the new locale. If this fails, the locale has still been changed
			// but the screen stays as it was.
			Context newContext = createPackageContext(getPackageName(),
					Context.CONTEXT_INCLUDE_CODE);
			Intent data = new Intent(newContext, SettingsActivity.class);
			startActivity(data);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the resource locale for a language code; MainActivity applies the stored one at start.
	 */
	static void applyLocale(Resources res, int _idxLng) {
		Configuration conf = res.getConfiguration();

		// An unknown code leaves conf.locale as it was, but updateConfiguration still runs.
		switch (_idxLng) {
			case LNG_DEFAULT:
				conf.locale = Locale.getDefault();
				break;
			case LNG_ENGLISH:
				conf.locale = Locale.ENGLISH;
				break;
			case LNG_FRENCH:
				conf.locale = Locale.FRENCH;
				break;
		}

		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

}
