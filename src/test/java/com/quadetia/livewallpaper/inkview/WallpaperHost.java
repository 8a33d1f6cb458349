/*
 * The start: plays the wallpaper system's part for InkView under Robolectric and shows what it
 * draws. Not one of the tests; run it with `mvn -q test -Dtest=WallpaperHost -Dseconds=5`.
 * The tests start the wallpaper through it too.
 */
package com.quadetia.livewallpaper.inkview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadetia.livewallpaper.inkview")
public class WallpaperHost {

	/**
	 * The surface that the window manager would hand in: each frame draws on a new bitmap.
	 */
	static class HostSurface extends Surface {
		int _width;
		int _height;
		int _frames = 0;
		Bitmap _frame = null;
		Canvas _canvas = null;

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			_frame = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
			_canvas = new Canvas(_frame);
			return _canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			_frames++;
		}
	}

	static InkView _service;
	static HostSurface _surface;

	/**
	 * Creates the service and its engine, hands the engine the surface and shows it, in the
	 * wallpaper system's order. The app's singletons are cleared first, as in a new process.
	 */
	static InkView.InkViewEngine start(int width, int height) throws Exception {
		Scene.destroy();
		Location.destroy();
		Weather.destroy();
		field(WeatherEffect.class, "_instance").set(null, null);
		for (Field f : InkView.class.getDeclaredFields()) {
			if (f.getType() == Bitmap.class && Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		_service = Robolectric.setupService(InkView.class);
		InkView.InkViewEngine engine = (InkView.InkViewEngine) _service.onCreateEngine();
		// The engine's own thread makes its first step while there is no surface yet.
		((Thread) field(InkView.InkViewEngine.class, "_mainThread").get(engine)).join();

		_surface = new HostSurface();
		_surface._width = width;
		_surface._height = height;
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		holder.mSurface = _surface;
		field(WallpaperService.Engine.class, "mDrawingAllowed").set(engine, true);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Sets the clock that the wallpaper reads; it only moves forward.
	 */
	static void at(int year, int month, int day, int hour, int minute) {
		SystemClock.setCurrentTimeMillis(new Date(year - 1900, month - 1, day, hour, minute).getTime());
	}

	static SharedPreferences prefs(String name) {
		return _service.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A GPS fix, as the location manager delivers it.
	 */
	static void fix(double latitude, double longitude) {
		android.location.Location location = new android.location.Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		locationManager().simulateLocation(location);
	}

	static ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) _service.getSystemService(Context.LOCATION_SERVICE));
	}

	static String lastFrame() {
		return shadowOf(_surface._frame).getDescription();
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void run() throws Exception {
		// The wallpaper reads the day and the night off the real clock.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		start(480, 854);
		play(Integer.getInteger("seconds", 5) * 1000L);
		System.out.println("frames posted: " + _surface._frames);
		System.out.println("last frame:\n" + lastFrame());
	}
}
