/*
 * Checks that choices made on the settings screen reach an engine that is already running. Colour
 * mode drops the colour filter from every part, Mode "20" raises the frame rate, and GPS starts a
 * location request. The screen is built from an intent for its component, and the engine is shown
 * again before the checks.
 */
package com.quadetia.livewallpaper.inkview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadetia.livewallpaper.inkview")
public class SettingsTest {
	private static final String[] PARTS = {"boat", "hill", "moon", "pine", "ink_bottom"};

	/**
	 * The moon that the curtain draws by night when the weather is fair.
	 */
	private static String moon() throws Exception {
		// The moon is a static bitmap drawn apart from the frame, so its own description is
		// appended to check its filter as well.
		return shadowOf((Bitmap) WallpaperHost.field(Black.class, "_bmpMoon").get(null)).getDescription();
	}

	@Test
	public void choicesOnTheScreenReachTheRunningEngine() throws Exception {
		WallpaperHost.at(2030, 1, 7, 21, 0);
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		String frame = WallpaperHost.lastFrame() + moon();
		for (String part : PARTS) {
			assertTrue(part, frame.contains("drawable/" + part + " with ColorMatrixColorFilter"));
		}

		// GPS is off by default, so no location listener is registered yet.
		assertTrue(WallpaperHost.locationManager().getLocationUpdateListeners().isEmpty());

		// Opened by its component, as the wallpaper picker opens the settingsActivity of xml/ink_view.
		Intent intent = new Intent().setComponent(new ComponentName(WallpaperHost._service, InkViewSettings.class));
		InkViewSettings settings = Robolectric.buildActivity(InkViewSettings.class, intent).setup().get();
		// The default "10" is the mode that gives 10 frames a second.
		assertEquals("10", ((ListPreference) settings.findPreference("Mode")).getValue());
		((CheckBoxPreference) settings.findPreference("ColorModeCheck")).setChecked(true);
		((ListPreference) settings.findPreference("Mode")).setValue("20");
		((CheckBoxPreference) settings.findPreference("GPS")).setChecked(true);

		engine.onVisibilityChanged(true);
		frame = WallpaperHost.lastFrame() + moon();
		for (String part : PARTS) {
			assertTrue(part, frame.contains("drawable/" + part));
			assertFalse(part, frame.contains("drawable/" + part + " with ColorMatrixColorFilter"));
		}
		int frames = WallpaperHost._surface._frames;
		WallpaperHost.play(1000);
		// Mode "20" gives 20 frames in 1000 ms of looper time, twice the default.
		assertEquals(20, WallpaperHost._surface._frames - frames);
		assertFalse(WallpaperHost.locationManager().getLocationUpdateListeners().isEmpty());
	}
}
