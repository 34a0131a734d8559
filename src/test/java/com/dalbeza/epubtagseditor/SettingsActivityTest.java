/*
 * Checks the settings screen: the summaries it shows, that the SD-card work location can be turned
 * on only while storage is mounted, and that choosing a language finishes the screen and starts it
 * again in that language. chooseLanguage replays the restart intent into a new SettingsActivity.
 * openTitle builds a new MainActivity and its menu to read a title in whatever language
 * MainActivity applies at start.
 */
package com.dalbeza.epubtagseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void opensWithSummariesAndRefusesTheSdCardWhenNoneIsMounted() {
		MainActivity main = MainActivityTest.start(null);
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Each list preference shows the text of its chosen entry, here the defaults.
		assertEquals("minimal role set", activity.findPreference("available_role_set").getSummary());
		assertEquals("Default", activity.findPreference("language_selection").getSummary());
		CheckBoxPreference workLocation = (CheckBoxPreference) activity.findPreference("work_location_on_sd");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted the click is refused: the box stays unchecked and a toast says
		// why.
		workLocation.performClick(activity.getPreferenceScreen());
		assertFalse(workLocation.isChecked());
		assertEquals("No SD card is mounted.", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, the same click turns it on.
		workLocation.performClick(activity.getPreferenceScreen());
		assertTrue(workLocation.isChecked());
	}

	private static SettingsActivity chooseLanguage(SettingsActivity activity, int index) {
		activity.findPreference("language_selection").performClick(activity.getPreferenceScreen());
		// Picks a language by its index in the list; index 2 gives French, as the asserts below
		// show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// The item click posts the dismiss to the dialog's view, which runs it once drawn.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The idle runs the work the selection queued, such as the restart.
		MainActivityTest.idle();
		// A new language finishes the screen and starts it again with the returned intent.
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
	}

	private static CharSequence openTitle() {
		MainActivity main = MainActivityTest.start(null);
		// A PopupMenu gives a Menu to inflate R.menu.main into, so the title comes from the
		// activity's resources as its onCreate set them.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.tvFilename)).getMenu();
		main.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_open).getTitle();
	}

	@Test
	public void frenchRestartsTheScreensInFrenchAndDefaultBringsThemBack() {
		SettingsActivity activity = chooseLanguage(Robolectric.buildActivity(SettingsActivity.class).setup().get(), 2);
		ListPreference language = (ListPreference) activity.findPreference("language_selection");
		assertEquals("Langue", language.getTitle());
		assertEquals("Français", language.getSummary());
		// A new start: the screens come back in the default language until MainActivity applies the setting.
		RuntimeEnvironment.setQualifiers("en-rUS");
		// A new MainActivity shows French again, since its onCreate applies the stored language.
		assertEquals("Ouvrir", openTitle());
		chooseLanguage(activity, 0);
		// Once Default is chosen, the next MainActivity keeps the default English title.
		assertEquals("Open", openTitle());
	}
}
