/*
 * Drives the About screen's two buttons: the site button must start a view intent for the web_site
 * string and leave the screen open, and after that the exit button must finish it.
 */
package com.quadetia.livewallpaper.inkview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void webSiteButtonOpensTheSiteAndExitCloses() {
		About about = Robolectric.setupActivity(About.class);
		about.findViewById(R.id.WebSiteButton).performClick();
		// getNextStartedActivity returns the intent that the click started.
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(about.getString(R.string.web_site), intent.getDataString());
		assertFalse(about.isFinishing());

		about.findViewById(R.id.ExitButton).performClick();
		assertTrue(about.isFinishing());
	}
}
