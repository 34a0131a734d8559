/*
 * Runs MainActivity under Robolectric on books from Books and checks each path: opening by intent
 * or chooser, sorting, adding, editing, deleting and saving. The static helpers start the
 * activity, read the list back as "label = value" strings, and drive the dialogs through their
 * views as a user would; start, idle, setting and rows are also used by the other test classes.
 * Most checks look at both the list and the unpacked content.opf, and saved books are opened again
 * to see what was written.
 */
package com.dalbeza.epubtagseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A null book gives an intent with no action, so nothing is opened.
	 */
	static MainActivity start(File book) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (book != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(book));
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Runs the work still queued on the main looper, which Robolectric does not run until asked.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setting(String key, Object value) {
		// Always stored as a string, so a File value becomes its path, as MainActivity reads
		// library_location with getString.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value.toString()).commit();
	}

	/**
	 * Each row is the map that showMetadata put in its SimpleAdapter, so this reads exactly what
	 * the screen shows.
	 */
	static List<String> rows(MainActivity activity) {
		ListView lvMetadata = (ListView) activity.findViewById(R.id.lvMetadata);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lvMetadata.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) lvMetadata.getItemAtPosition(i);
			rows.add(row.get("label") + " = " + row.get("value"));
		}
		return rows;
	}

	private static String opf(MainActivity activity) throws Exception {
		// tempFolderPath holds the unpacked book, where edits land before any save.
		return new String(Files.readAllBytes(new File(activity.epub.tempFolderPath, "OEBPS/content.opf").toPath()), StandardCharsets.UTF_8);
	}

	private static String message() {
		// The text of the latest dialog, which must be a CustomDialog, as opened by showMessage
		// and showError.
		return ((TextView) ((CustomDialog) ShadowDialog.getLatestDialog()).contentView.findViewById(R.id.tvMessage)).getText().toString();
	}

	private static void select(Spinner spinner, String text) {
		// Searches by the shown text, so the text has to be in the spinner.
		int i = 0;
		while (!spinner.getItemAtPosition(i).equals(text)) i++;
		spinner.setSelection(i);
		// The idle lets the selection listener run, e.g. a new type refilling the subtype spinner
		// before a subtype is chosen.
		idle();
	}

	private static void add(MainActivity activity, int type, int subtype, String value) {
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		select(activity.addMetaDialog.spinMetaType, activity.getString(type));
		// A subtype of 0 means the type has none, and that spinner is left alone.
		if (subtype != 0) select(activity.addMetaDialog.spinMetaSubType, activity.getString(subtype));
		((EditText) activity.addMetaDialog.contentView.findViewById(R.id.editValue)).setText(value);
		activity.addMetaDialog.contentView.findViewById(R.id.btnOk).performClick();
	}

	/**
	 * Finds the row by its "label = value" text, so the edit hits the right entry whatever the
	 * sort order.
	 */
	private static void edit(MainActivity activity, String row, String text, boolean xml) {
		((ListView) activity.findViewById(R.id.lvMetadata)).performItemClick(null, rows(activity).indexOf(row), 0);
		// The checkbox is clicked only when the dialog's mode differs from the one wanted, because
		// show_xml carries over from the last edit.
		if (xml != activity.editMetaDialog.show_xml) activity.editMetaDialog.contentView.findViewById(R.id.cbShowXml).performClick();
		activity.editMetaDialog.editValue.setText(text);
		activity.editMetaDialog.contentView.findViewById(R.id.btnOk).performClick();
	}

	private static void save(MainActivity activity, String name) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		// The save dialog also lists its folder on a thread, and the check below needs that
		// listing in place.
		activity.saveFileDialog.thread.join();
		idle();
		FileChooserArrayAdapter adapter = (FileChooserArrayAdapter) ((ListView) activity.saveFileDialog.contentView.findViewById(R.id.lvSaveFile)).getAdapter();
		// The dialog opens with the book's own file highlighted.
		assertEquals(activity.epub.filename, adapter.getItem(adapter.selectedPosition).getName());
		activity.saveFileDialog.editTextFilename.setText(name);
		activity.saveFileDialog.contentView.findViewById(R.id.btnOk).performClick();
	}

	@Test
	public void viewIntentOpensTheBookAndListsItsEntries() throws Exception {
		// A name with an accent and a space checks that the file URI is turned back into the right
		// file and name.
		MainActivity activity = start(Books.make(folder.getRoot(), "Café 1.epub", Books.METADATA));
		assertEquals("Café 1.epub", ((TextView) activity.findViewById(R.id.tvFilename)).getText().toString());
		// By default the work folder lies in internal storage.
		assertTrue(activity.epub.tempFolderPath.startsWith(activity.getFilesDir().getPath()));
		// A to Z by label. Roles give "Creator : Author" and "Creator : Illustrator", the scheme
		// gives "Identifier : UUID", and "(unique)" marks the package's unique identifier.
		List<String> rows = Arrays.asList("Creator : Author = John Doe", "Creator : Illustrator = Ann Artist", "Identifier : UUID (unique) = 1234",
				"Language = en", "Meta : Series = Saga", "Title = The Book");
		assertEquals(rows, rows(activity));
		// A package file naming a DTD that the book does not hold still opens.
		assertEquals(rows, rows(start(Books.make(folder.getRoot(), "dtd.epub", "<!DOCTYPE package SYSTEM \"package.dtd\">", Books.METADATA))));
	}

	@Test
	public void chooserOpensABookAndShowsTheErrorOfAFileThatIsNoEpub() throws Exception {
		Books.make(folder.getRoot(), "b.epub", Books.METADATA);
		Files.write(folder.newFile("bad.epub").toPath(), "no zip".getBytes());
		setting("library_location", folder.getRoot());
		// Also moves the work folder to external storage, which is checked on the first open.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("work_location_on_sd", true).commit();
		MainActivity activity = start(null);
		// Row 0 is "..". The names compare without case, and "." sorts before "a", so b.epub is
		// row 1 and bad.epub is row 2.
		for (int row : new int[] { 1, 2 }) {
			shadowOf(activity).clickMenuItem(R.id.menu_open);
			// Each open waits for the listing and the queued work before clicking a row.
			activity.fileChooserDialog.thread.join();
			idle();
			((ListView) activity.fileChooserDialog.contentView.findViewById(R.id.lvFileChooser)).performItemClick(null, row, 0);
			activity.fileChooserDialog.contentView.findViewById(R.id.btnOk).performClick();
			if (row == 1) {
				assertEquals(6, rows(activity).size());
				assertTrue(activity.epub.tempFolderPath.startsWith(activity.getExternalFilesDir(null).getPath()));
			}
		}
		// The second open fails on a file that is not a zip, so the exception text is shown and
		// the list empties, since epub becomes null.
		assertTrue(message().contains("Exception"));
		assertTrue(rows(activity).isEmpty());
	}

	@Test
	public void sortOrdersFollowTheMenuAndAreKept() throws Exception {
		File book = Books.make(folder.getRoot(), "a.epub", Books.METADATA);
		MainActivity activity = start(book);
		List<String> az = rows(activity);
		shadowOf(activity).clickMenuItem(R.id.menu_sort_descriptive);
		// The descriptive order, as these rows show, does not follow the labels' alphabet.
		assertEquals(Arrays.asList("Title = The Book", "Creator : Author = John Doe", "Meta : Series = Saga", "Identifier : UUID (unique) = 1234",
				"Creator : Illustrator = Ann Artist", "Language = en"), rows(activity));
		// In importance order, identifier and language come before title and creators.
		shadowOf(activity).clickMenuItem(R.id.menu_sort_importance);
		assertEquals(Arrays.asList("Identifier : UUID (unique) = 1234", "Language = en", "Title = The Book", "Creator : Author = John Doe",
				"Creator : Illustrator = Ann Artist", "Meta : Series = Saga"), rows(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_sort_za);
		Collections.reverse(az);
		assertEquals(az, rows(activity));
		// A new activity reads the stored sort_by and shows Z to A as well.
		assertEquals(az, rows(start(book)));
	}

	@Test
	public void addWritesACreatorAndASeriesMeta() throws Exception {
		MainActivity activity = start(Books.make(folder.getRoot(), "a.epub", Books.METADATA));
		// Adds of several kinds, with and without a subtype; each is written into the OPF at once.
		add(activity, R.string.label_creator, R.string.label_role_aut, "Jane Q Doe");
		add(activity, R.string.label_meta, R.string.label_meta_calibre_series, "Saga 2");
		add(activity, R.string.label_contributor, R.string.label_role_edt, "Ed Smith");
		add(activity, R.string.label_subject, 0, "Poetry");
		// The subject has no subtypes, so its spinner is disabled and its label is just "Subject".
		assertFalse(activity.addMetaDialog.spinMetaSubType.isEnabled());
		String opf = opf(activity);
		assertTrue(opf, opf.contains("<dc:subject>Poetry</dc:subject>") && opf.contains("<dc:contributor opf:role=\"edt\">Ed Smith</dc:contributor>"));
		// For an author, file-as is built from the value with the last word moved first: "Jane Q
		// Doe" gives "Doe, Jane Q".
		assertTrue(opf, opf.contains("opf:file-as=\"Doe, Jane Q\"") && opf.contains("opf:role=\"aut\"") && opf.contains(">Jane Q Doe</dc:creator>"));
		assertTrue(opf, opf.contains("name=\"calibre:series\"") && opf.contains("content=\"Saga 2\""));
		assertTrue(rows(activity).containsAll(Arrays.asList("Creator : Author = Jane Q Doe", "Meta : Series = Saga 2", "Subject = Poetry")));
	}

	@Test
	public void otherWidensTheRoleSetOnlyWhenThatSettingIsOn() throws Exception {
		MainActivity activity = start(Books.make(folder.getRoot(), "a.epub", Books.METADATA));
		// The size of the minimal role list, against which both passes are measured.
		int mini = activity.getResources().getStringArray(R.array.roleminilistentries).length;
		for (boolean widen : new boolean[] { true, false }) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("autoload_wider_role_set", widen).commit();
			shadowOf(activity).clickMenuItem(R.id.menu_add);
			select(activity.addMetaDialog.spinMetaType, activity.getString(R.string.label_contributor));
			// In both passes, choosing the contributor type fills the subtypes with the minimal
			// list.
			assertEquals(mini, activity.addMetaDialog.spinMetaSubType.getCount());
			select(activity.addMetaDialog.spinMetaSubType, activity.getString(R.string.label_role_oth));
			// Picking "other" swaps in the larger basic list only when autoload_wider_role_set is
			// on; when it is off, the list keeps its size.
			assertEquals(widen ? activity.getResources().getStringArray(R.array.rolebasiclistentries).length : mini, activity.addMetaDialog.spinMetaSubType.getCount());
			activity.addMetaDialog.dismiss();
		}
	}

	@Test
	public void editByValueAndByXmlIsSavedAndTheUniqueIdentifierStays() throws Exception {
		MainActivity activity = start(Books.make(folder.getRoot(), "a.epub", Books.METADATA));
		// The ampersand checks escaping: it is shown as typed, and the XML view below shows it as
		// &amp;.
		edit(activity, "Title = The Book", "Tom & Jerry", false);
		edit(activity, "Creator : Illustrator = Ann Artist", "Ann B Artist", false);
		// This XML has no id, yet the entry keeps the old id and the unique mark.
		edit(activity, "Identifier : UUID (unique) = 1234", "<dc:identifier opf:scheme=\"ISBN\">978</dc:identifier>", true);
		assertTrue(rows(activity).contains("Identifier : ISBN (unique) = 978"));
		// XML may change an entry's kind: a series meta becomes a subject.
		edit(activity, "Meta : Series = Saga", "<dc:subject>Epic</dc:subject>", true);
		// An unclosed tag makes the parse fail, so an error shows and the language entry stays as
		// it was.
		edit(activity, "Language = en", "<dc:language>fr", true);
		assertTrue(message().contains("Exception"));
		assertTrue(rows(activity).contains("Language = en"));
		((ListView) activity.findViewById(R.id.lvMetadata)).performItemClick(null, rows(activity).indexOf("Title = Tom & Jerry"), 0);
		// The XML view gives the element as serialized, with the ampersand escaped.
		assertEquals("<dc:title>Tom &amp; Jerry</dc:title>", activity.editMetaDialog.editValue.getText().toString());
		activity.editMetaDialog.contentView.findViewById(R.id.btnCancel).performClick();
		// The save also runs the check that the save dialog opens on the book's own file.
		save(activity, "edited.epub");
		List<String> rows = rows(start(new File(folder.getRoot(), "edited.epub")));
		// In A to Z order row 2 of the reopened book is the modification date added by the save,
		// whose value changes with each run, so it is dropped.
		rows.remove(2);
		assertEquals(Arrays.asList("Creator : Author = John Doe", "Creator : Illustrator = Ann B Artist", "Identifier : ISBN (unique) = 978",
				"Language = en", "Subject = Epic", "Title = Tom & Jerry"), rows);
	}

	@Test
	public void deleteRemovesTheEntryFromTheListAndTheOpf() throws Exception {
		MainActivity activity = start(Books.make(folder.getRoot(), "a.epub", Books.METADATA));
		((ListView) activity.findViewById(R.id.lvMetadata)).performItemClick(null, rows(activity).indexOf("Creator : Illustrator = Ann Artist"), 0);
		// Delete goes through the dialog's own handler and then removes the entry.
		activity.editMetaDialog.contentView.findViewById(R.id.btnDelete).performClick();
		// The dialog's own click handler closed it.
		assertFalse(activity.editMetaDialog.isShowing());
		assertEquals(5, rows(activity).size());
		assertFalse(opf(activity).contains("Ann Artist"));
	}

	@Test
	public void saveWritesTheBookWithItsModificationDate() throws Exception {
		MainActivity activity = start(Books.make(folder.getRoot(), "a.epub", Books.METADATA));
		save(activity, "copy.epub");
		// No warning dialog, because title, identifier and language are all present.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ZipFile zip = new ZipFile(new File(folder.getRoot(), "copy.epub"));
		ZipEntry first = zip.entries().nextElement();
		zip.close();
		assertEquals("mimetype", first.getName());
		// The saved book has mimetype first and uncompressed, though Books wrote it compressed.
		assertEquals(ZipEntry.STORED, first.getMethod());
		List<String> rows = rows(start(new File(folder.getRoot(), "copy.epub")));
		// Six original entries plus the modification date, which in A to Z order falls third,
		// after the two creators.
		assertEquals(7, rows.size());
		assertTrue(rows.get(0).startsWith("Creator") && rows.get(2).startsWith("Date : modification = "));
	}

	@Test
	public void savingABookWithoutLanguageNamesItAndStillWritesTheFile() throws Exception {
		MainActivity activity = start(Books.make(folder.getRoot(), "a.epub", Books.METADATA.replace("<dc:language>en</dc:language>", "")));
		save(activity, "copy.epub");
		// The message is R.string.missing followed by one line for each missing kind.
		assertEquals("This book has no:\nLanguage", message());
		assertTrue(new File(folder.getRoot(), "copy.epub").isFile());
	}
}
