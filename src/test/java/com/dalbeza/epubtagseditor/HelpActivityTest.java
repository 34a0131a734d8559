package com.dalbeza.epubtagseditor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsNameVersionAndBuildFromTheManifest() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("EPUB Tags Editor v1.0 build 1", ((TextView) activity.findViewById(R.id.tvAppNameVersion)).getText().toString());
	}
}
