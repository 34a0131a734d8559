/*
 * Drives the open dialog over a temporary library. listed waits for the dialog's listing thread,
 * runs the pending main-looper work, and returns the adapter that is then on the list. The test
 * checks the listing order, selecting a book, entering a folder, climbing back with ".." and with
 * the back key, and that the filesystem root has no ".." row.
 */
package com.dalbeza.epubtagseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static FileChooserArrayAdapter listed(FileChooserDialog dialog) throws Exception {
		// The join alone is not enough: idle then runs the main-looper work that is still pending,
		// and only after that is the adapter current.
		dialog.thread.join();
		MainActivityTest.idle();
		return (FileChooserArrayAdapter) ((ListView) dialog.contentView.findViewById(R.id.lvFileChooser)).getAdapter();
	}

	private static List<String> names(FileChooserArrayAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).getName());
		return names;
	}

	private static void click(FileChooserDialog dialog, int row) {
		((ListView) dialog.contentView.findViewById(R.id.lvFileChooser)).performItemClick(null, row, 0);
	}

	@Test
	public void listsFoldersThenBooksAndClimbsBackToTheFolderLeft() throws Exception {
		File sub = folder.newFolder("sub");
		for (String name : new String[] { "notes.txt", "B.EPUB", "a.epub" }) folder.newFile(name);
		MainActivityTest.setting("library_location", folder.getRoot());
		MainActivity activity = MainActivityTest.start(null);
		shadowOf(activity).clickMenuItem(R.id.menu_open);
		FileChooserDialog dialog = activity.fileChooserDialog;
		// Only folders and .epub files of any case are listed, folders first, and each group is
		// sorted without case, so a.epub comes before B.EPUB and notes.txt is left out.
		assertEquals(Arrays.asList("..", "sub", "a.epub", "B.EPUB"), names(listed(dialog)));
		click(dialog, 3);
		assertEquals(new File(folder.getRoot(), "B.EPUB").getPath(), dialog.selectedFilePath);
		// Clicking a book selects it in place and keeps the listing.
		assertEquals(3, listed(dialog).selectedPosition);
		click(dialog, 1);
		// Clicking a folder enters it; the empty sub shows only "..".
		assertEquals(Arrays.asList(".."), names(listed(dialog)));
		assertEquals(sub.getPath(), dialog.selectedFilePath);
		click(dialog, 0);
		// Climbing back highlights the folder just left, which is sub at row 1.
		assertEquals(1, listed(dialog).selectedPosition);
		click(dialog, 1);
		listed(dialog);
		// After entering sub again, the back key climbs too and selects sub once more.
		dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, listed(dialog).selectedPosition);
		// The root of the filesystem gets no ".." row.
		assertNotEquals("..", names(listed(new FileChooserDialog(activity, "/"))).get(0));
	}
}
