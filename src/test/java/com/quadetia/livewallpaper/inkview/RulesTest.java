/*
 * Checks rules that a single frame does not show: when a GPS fix is due, how the power mode sets
 * the frame rate, the sine and random helpers, the identity matrices, the hill's wrap-around, a
 * ripple's lifetime and a raindrop's fall. The engine cases start the engine through WallpaperHost
 * and set its private fields by reflection.
 */
package com.quadetia.livewallpaper.inkview;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadetia.livewallpaper.inkview")
public class RulesTest {

	/**
	 * Whether updateLocation asks for a fix with the last update saved at saved and the clock at
	 * now.
	 */
	private static boolean asks(InkView.InkViewEngine engine, int hours, Date saved, Date now) {
		// Stores the last update as Date's own fields, so the month is 0-based and the year counts
		// from 1900.
		WallpaperHost.prefs("gameSetting").edit().putInt("UpdateTime", hours).putInt("Hour", saved.getHours())
				.putInt("Day", saved.getDate()).putInt("Month", saved.getMonth()).putInt("Year", saved.getYear()).commit();
		SystemClock.setCurrentTimeMillis(now.getTime());
		// remove() comes first so that the listener list read below reflects only this call.
		engine.getLocation().remove();
		engine.updateLocation(false);
		return !WallpaperHost.locationManager().getLocationUpdateListeners().isEmpty();
	}

	@Test
	public void locationIsAskedForWhenTheIntervalHasPassed() throws Exception {
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		WallpaperHost.prefs("InkView").edit().putBoolean("GPS", true).commit();
		Date saved = new Date(130, 0, 5, 10, 0);
		assertFalse(asks(engine, 1, saved, new Date(130, 0, 5, 10, 30)));
		assertTrue(asks(engine, 1, saved, new Date(130, 0, 5, 11, 0)));
		assertFalse(asks(engine, 2, saved, new Date(130, 0, 5, 11, 30)));
		assertTrue(asks(engine, 2, saved, new Date(130, 0, 5, 12, 0)));
		assertFalse(asks(engine, 24, saved, new Date(130, 0, 5, 23, 0)));
		// Saturday 23:00 to Sunday 01:00 is a new day, though an earlier day of the week.
		assertTrue(asks(engine, 1, new Date(130, 0, 5, 23, 0), new Date(130, 0, 6, 1, 0)));
		assertTrue(asks(engine, 24, saved, new Date(130, 0, 6, 1, 0)));
		// These expectations follow calendar fields, not elapsed time: at 720 hours, about 26 days
		// to the next month's first day asks but 25 days within the month does not, and 2160 waits
		// for the third month change.
		assertFalse(asks(engine, 720, saved, new Date(130, 0, 31, 0, 0)));
		assertTrue(asks(engine, 720, saved, new Date(130, 1, 1, 0, 0)));
		assertFalse(asks(engine, 2160, saved, new Date(130, 2, 31, 0, 0)));
		assertTrue(asks(engine, 2160, saved, new Date(130, 3, 1, 0, 0)));
	}

	@Test
	public void powerModeSetsFrameBudgetAndSpeed() throws Exception {
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		engine.changeFPS(30);
		// The rate is 20 divided by the frame rate: 20/30 at 30 fps, and 20/5 = 4 at 5 fps.
		assertEquals(20f / 30, engine.getStandFPSRate(), 0);
		engine.changeFPS(5);
		assertEquals(4f, engine.getStandFPSRate(), 0);
		int frames = WallpaperHost._surface._frames;
		WallpaperHost.play(2000);
		// At 5 fps, 2000 ms of main-looper time posts exactly 10 frames.
		assertEquals(frames + 10, WallpaperHost._surface._frames);
	}

	@Test
	public void sineTableEdgesAndSwappedRandomBounds() {
		assertEquals(0f, GParamter.sin(0), 0);
		assertEquals(1f, GParamter.sin(90), 0);
		assertEquals(-1f, GParamter.sin(91), 0);
		assertEquals(-0.5f, GParamter.sin(-30), 0);
		assertEquals(1f, GParamter.cos(0), 0);
		assertEquals(GParamter.sin(60), GParamter.cos(30), 0);
		for (int i = 0; i < 50; i++) {
			// The bounds are passed high first, yet each of 50 draws must fall in [3, 10), with
			// the upper bound excluded.
			int random = GParamter.getRandom(10, 3);
			assertTrue(random >= 3 && random < 10);
		}
	}

	@Test
	public void identityArraysFor3x3AndColourMatrices() {
		float[] nine = new float[9];
		// Filling with 5 first shows that every cell is written, not only the diagonal.
		Arrays.fill(nine, 5);
		GParamter.initAlphaArray(nine);
		assertArrayEquals(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, nine, 0);
		float[] twenty = new float[20];
		Arrays.fill(twenty, 5);
		GParamter.initAlphaArray(twenty);
		// A 20-element array is treated as a 4x5 colour matrix: ones on the diagonal of the first
		// four columns, and zero in the offset column.
		assertArrayEquals(new float[] {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0}, twenty, 0);
	}

	@Test
	public void hillPastTheRightEdgeIsPulledBackByItsWidthAndTheGap() throws Exception {
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		Hill hill = engine.getHill();
		hill.changeState(Hill.STATE_HILL_MOVE);
		hill.initDoMove(100f);
		WallpaperHost.field(Hill.class, "_x").setFloat(hill, 470f);
		hill.ai();
		// One step of 100 from 470 reaches 570, past the 480-pixel width, so x is expected at 570
		// - 360 - HILL_BETWEEN_BLANK.
		assertEquals(570f - 360 - Hill.HILL_BETWEEN_BLANK, WallpaperHost.field(Hill.class, "_x").getFloat(hill), 0);
	}

	@Test
	public void rippleFadesAwayOnItsEleventhStep() {
		RainCircle ripple = new RainCircle(10, 10);
		for (int i = 0; i < 10; i++) {
			ripple.diffuse();
			assertFalse(ripple.isDisappear());
		}
		ripple.diffuse();
		assertTrue(ripple.isDisappear());
	}

	@Test
	public void dropEndsLowOnTheScreen() throws Exception {
		WallpaperHost.start(480, 854);
		Rain drop = new Rain(WallpaperHost._service);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888));
		int steps = 0;
		while (!drop.isRainOver()) {
			drop.draw(canvas);
			steps++;
		}
		// 17 pixels down a step, from the top edge to between 70% and 100% of the height.
		assertTrue(steps >= 35 && steps <= 52);
		// 854 * 70 / 100 uses integer arithmetic and gives 597, which at 17 pixels a step takes at
		// least 35 steps from the top.
		assertTrue(drop.getY() >= 854 * 70 / 100);
	}
}
