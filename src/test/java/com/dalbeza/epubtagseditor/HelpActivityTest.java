/*
 * Opens the help screen from MainActivity's menu, then checks its name, version and build line,
 * and checks that the email button goes through a chooser.
 */
package com.dalbeza.epubtagseditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsNameVersionAndBuildAndMailsThroughAChooser() {
		MainActivity main = MainActivityTest.start(null);
		shadowOf(main).clickMenuItem(R.id.menu_help);
		// The intent MainActivity started is recorded but not run, so it is replayed here to build
		// HelpActivity.
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("EPUB Tags Editor v1.0 build 1", ((TextView) activity.findViewById(R.id.tvAppNameVersion)).getText().toString());
		activity.findViewById(R.id.btnSendEmail).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent; its message/rfc822 type is the MIME type of an email
		// message.
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}
}
