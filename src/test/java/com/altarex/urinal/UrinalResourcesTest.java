package com.altarex.urinal;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The committed R.java's ids that the code looks up name the same resources in the packaged apk. */
@RunWith(RobolectricTestRunner.class)
public class UrinalResourcesTest {

	@Test
	public void everyIdTheCodeLooksUpResolvesToItsResource() throws Exception {
		final Resources resources = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Field field : R.string.class.getFields()) {
			// Games events (the activity), achievements and the leaderboard (the Games runtime), the label
			if (field.getName().matches("event_.*|achievement_.*|leaderboard_.*|app_name")) {
				final int id = field.getInt(null);
				assertEquals(field.getName(), resources.getResourceEntryName(id));
				assertFalse(resources.getString(id).isEmpty());
				checked++;
			}
		}
		assertEquals(97, checked);
		// the analytics tracker's configuration
		assertEquals("app_tracker", resources.getResourceEntryName(R.xml.app_tracker));
	}
}
