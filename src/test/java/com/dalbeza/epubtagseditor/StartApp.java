/*
 * Runs one Robolectric test from a plain main method: main passes the book path through a system
 * property, JUnitCore runs start, and start launches MainActivity, drains the main looper, then
 * prints the filename view, each metadata row and any CustomDialog message.
 */
package com.dalbeza.epubtagseditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs MainActivity under Robolectric as Android starts it, with a
 * file:// VIEW intent when a book is given, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// JUnitCore creates the test instance itself, so a system property is how the path reaches
		// start; an empty string means no book.
		System.setProperty("startapp.book", args.length > 0 ? args[0] : "");
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		// Exit status is 0 only when the test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		String book = System.getProperty("startapp.book", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Without a book the intent has no action or data.
		if (book.length() > 0) intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(book).getAbsoluteFile()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs tasks queued on the main looper during setup so the views read below hold their
		// results.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(((TextView) activity.findViewById(R.id.tvFilename)).getText());
		ListView lvMetadata = (ListView) activity.findViewById(R.id.lvMetadata);
		for (int i = 0; i < lvMetadata.getCount(); i++) {
			// Each adapter item is cast to a map read by its label and value keys.
			Map<?, ?> row = (Map<?, ?>) lvMetadata.getItemAtPosition(i);
			System.out.println(row.get("label") + " = " + row.get("value"));
		}
		if (ShadowDialog.getLatestDialog() instanceof CustomDialog)
			System.out.println(((TextView) ((CustomDialog) ShadowDialog.getLatestDialog()).contentView.findViewById(R.id.tvMessage)).getText());
	}
}
