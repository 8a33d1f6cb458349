/*
 * Runs the whole wallpaper and checks it from outside: frames keep coming at the default rate, the
 * night curtain follows the clock, the boat's states run in a fixed round, a GPS fix is kept and
 * asked for again, and a new surface size rebuilds the scene. Time moves only through
 * WallpaperHost.play, and after the clock is moved the tests show the engine again.
 */
package com.quadetia.livewallpaper.inkview;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadetia.livewallpaper.inkview")
public class WallpaperTest {

	@Test
	public void framesKeepComingWithTheWholeScene() throws Exception {
		WallpaperHost.at(2030, 1, 7, 12, 0);
		WallpaperHost.start(480, 854);
		int frames = WallpaperHost._surface._frames;
		WallpaperHost.play(2000);
		// 20 frames in 2000 ms is the default rate of 10 frames a second.
		assertEquals(frames + 20, WallpaperHost._surface._frames);
		String frame = WallpaperHost.lastFrame();
		for (String part : new String[] {"paper", "ink_bottom", "boat", "pine"}) {
			assertTrue(part, frame.contains("drawable/" + part));
		}
		// Splitting on the name and subtracting one counts its occurrences, so the hill is drawn
		// exactly twice.
		assertEquals(2, frame.split("drawable/hill").length - 1);
		assertFalse(frame.contains("drawable/black"));
	}

	@Test
	public void dayAndNightFollowTheClock() throws Exception {
		WallpaperHost.at(2030, 1, 7, 12, 0);
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		// The engine started at noon, so moving to 21:00 and showing it again is what brings on
		// the curtain.
		WallpaperHost.at(2030, 1, 7, 21, 0);
		engine.onVisibilityChanged(true);
		WallpaperHost.play(1000);
		assertTrue(WallpaperHost.lastFrame().contains("drawable/black"));
		float[] size = (float[]) WallpaperHost.field(Black.class, "_blackDiffuseSizeArray").get(engine.getBlack());
		float spread = size[0];
		WallpaperHost.play(2000);
		// get returns the engine's array itself, so the value read now shows the spread having
		// grown over two seconds.
		assertTrue(size[0] > spread);
		// At 21:00 the moon stands half way along its path from the top right.
		assertEquals(304, WallpaperHost.field(Black.class, "_moonX").getInt(engine.getBlack()));
		assertEquals(139, WallpaperHost.field(Black.class, "_moonY").getInt(engine.getBlack()));

		WallpaperHost.at(2030, 1, 8, 12, 0);
		engine.onVisibilityChanged(true);
		WallpaperHost.play(5000);
		// At noon the next day, five seconds bring the curtain's alpha to 0, and it is no longer
		// drawn.
		assertEquals(0, WallpaperHost.field(Black.class, "_alpha").getInt(engine.getBlack()));
		assertFalse(WallpaperHost.lastFrame().contains("drawable/black"));
	}

	@Test
	public void boatShakesByNightAndPassesByDay() throws Exception {
		WallpaperHost.at(2030, 1, 7, 21, 0);
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		Field boatState = WallpaperHost.field(Boat.class, "_state");
		Field hillState = WallpaperHost.field(Hill.class, "_state");
		List<Integer> journey = new ArrayList<>();
		journey.add(boatState.getInt(engine.getBoat()));
		// Records each change of boat state, polling every 100 ms, until nine states are seen or
		// 2000 polls pass.
		for (int i = 0; i < 2000 && journey.size() < 9; i++) {
			WallpaperHost.play(100);
			int state = boatState.getInt(engine.getBoat());
			if (state != journey.get(journey.size() - 1)) {
				journey.add(state);
				if (state == Boat.STATE_BOAT_MOVE_TO_LEFT) {
					assertEquals(Hill.STATE_HILL_MOVE, hillState.getInt(engine.getHill()));
				}
				if (state == Boat.STATE_BOAT_SHAKE) {
					// By night the boat still shakes three seconds later; moving the clock to noon
					// then lets it go on.
					WallpaperHost.play(3000);
					assertEquals(Boat.STATE_BOAT_SHAKE, boatState.getInt(engine.getBoat()));
					WallpaperHost.at(2030, 1, 8, 12, 0);
					engine.onVisibilityChanged(true);
				}
			}
		}
		// The second round, run by day, is expected to go from 2 straight to 4.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 1, 2, 4, 5), journey);
	}

	@Test
	public void gpsFixIsKeptAndAskedForAgain() throws Exception {
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		assertTrue(WallpaperHost.locationManager().getLocationUpdateListeners().isEmpty());
		WallpaperHost.prefs("InkView").edit().putBoolean("GPS", true).commit();
		WallpaperHost.fix(31.25, 121.5);
		// play(0) runs the messages already due, so the fix is handled before the checks.
		WallpaperHost.play(0);
		// Coordinates are kept as whole millionths of a degree: 31.25 becomes 31250000.
		assertEquals(31250000, engine.getLatitude());
		assertEquals(121500000, engine.getLongitude());
		assertTrue(engine.isUpdateLocation());
		SharedPreferences saved = WallpaperHost.prefs("gameSetting");
		assertTrue(saved.getBoolean("IsUpdateLocation", false));
		assertEquals(31250000, saved.getInt("Latitude", 0));
		assertEquals(121500000, saved.getInt("Longitude", 0));

		// After a fix is saved no listener remains, and an UPDATE message registers exactly one
		// again.
		assertTrue(WallpaperHost.locationManager().getLocationUpdateListeners().isEmpty());
		engine.getHandler().sendEmptyMessage(Location.UPDATE);
		WallpaperHost.play(0);
		assertEquals(1, WallpaperHost.locationManager().getLocationUpdateListeners().size());
	}

	@Test
	public void newSurfaceSizeRebuildsTheScene() throws Exception {
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		Scene scene = engine.getScene();
		// The sizes are set first because lockCanvas builds each frame's bitmap from these fields.
		WallpaperHost._surface._width = 854;
		WallpaperHost._surface._height = 480;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 854, 480);
		assertNotSame(scene, engine.getScene());
		WallpaperHost.play(200);
		// The x checked below is 854 less 8%, which is 785.68, cut to 785.
		assertEquals(854, engine.getScreenWidth());
		// Landscape: the hill starts 8% in from the right and is raised by half its height.
		assertTrue(WallpaperHost.lastFrame().contains("drawable/hill with ColorMatrixColorFilter at (785,-175)"));
	}
}
