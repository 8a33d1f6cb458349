/*
 * Checks the path from a GPS fix to the weather effect, with a local HTTP server on port 80
 * answering the weather request. Fair weather at night draws no lines and shows the moon, rain
 * draws drops and ripples and hides the moon, and other conditions keep the current effect. Also
 * checks that only current conditions are read, that a failed fetch yields "null" strings, and
 * that the ad keyword is fetched.
 */
package com.quadetia.livewallpaper.inkview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadetia.livewallpaper.inkview")
public class WeatherTest {

	/**
	 * A GPS fix, then the refresh that the next frame makes once the wallpaper is shown again.
	 */
	private static void fixThenRefresh(InkView.InkViewEngine engine, double latitude, double longitude) {
		WallpaperHost.fix(latitude, longitude);
		engine.onVisibilityChanged(true);
		WallpaperHost.play(200);
	}

	@Test
	public void weatherOfTheNearestPlaceSetsTheEffect() throws Exception {
		// This server answers with the place in stubs/places.txt nearest to the fix, so the
		// coordinates below choose the conditions.
		HttpServer standIn = StandInServer.start(80);
		try {
			WallpaperHost.at(2030, 1, 7, 21, 0);
			InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
			WallpaperHost.prefs("InkView").edit().putBoolean("GPS", true).commit();

			fixThenRefresh(engine, 40.1, 116.6);
			Weather weather = engine.getWeather();
			assertEquals("晴", weather.getCurWeather());
			assertEquals("3", weather.getCurTemp());
			assertEquals(WeatherEffect.WEATHER_EFFECT_SUNNY, engine.getWeatherEffect().getWeather());
			WallpaperHost.play(6000);
			// Under fair weather no line is drawn on the last frame's canvas.
			assertEquals(0, shadowOf(WallpaperHost._surface._canvas).getLinePaintHistoryCount());
			assertTrue(WallpaperHost.lastFrame().contains("drawable/moon"));

			// A saved fix leaves no listener, so UPDATE is sent to register one before the next
			// fix.
			engine.getHandler().sendEmptyMessage(Location.UPDATE);
			WallpaperHost.play(0);
			fixThenRefresh(engine, 31.1, 121.2);
			assertEquals("小雨", weather.getCurWeather());
			assertEquals("9", weather.getCurTemp());
			assertEquals("湿度：85%", weather.getCurHumidity());
			assertEquals("风向：东、风速：3 米/秒", weather.getCurWind());
			assertEquals(WeatherEffect.WEATHER_EFFECT_RAIN, engine.getWeatherEffect().getWeather());
			int drops = 0;
			int ripples = 0;
			// Each frame draws on a new canvas, so lines and ovals are summed frame by frame over
			// 80 frames of 100 ms.
			for (int i = 0; i < 80; i++) {
				WallpaperHost.play(100);
				ShadowCanvas canvas = shadowOf(WallpaperHost._surface._canvas);
				drops += canvas.getLinePaintHistoryCount();
				ripples += canvas.getOvalPaintHistoryCount();
			}
			assertTrue(drops > 0);
			assertTrue(ripples > 0);
			assertFalse(WallpaperHost.lastFrame().contains("drawable/moon"));

			// Neither fair nor rain keeps the effect that was there.
			engine.getHandler().sendEmptyMessage(Location.UPDATE);
			WallpaperHost.play(0);
			fixThenRefresh(engine, 23.0, 113.0);
			assertEquals("多云", weather.getCurWeather());
			assertEquals(WeatherEffect.WEATHER_EFFECT_RAIN, engine.getWeatherEffect().getWeather());
		} finally {
			standIn.stop(0);
		}
	}

	@Test
	public void onlyCurrentConditionsAreReadAndAFailedFetchPutsBackNull() throws Exception {
		// This reply repeats the same tags in three sections with different values, so only the
		// current_conditions values may come back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("<?xml version=\"1.0\" encoding=\"GB2312\"?><xml_api_reply><weather>"
					+ "<forecast_information><condition data=\"雪\"/><temp_c data=\"-5\"/></forecast_information>"
					+ "<current_conditions><condition data=\"晴\"/><temp_c data=\"20\"/></current_conditions>"
					+ "<forecast_conditions><condition data=\"小雨\"/></forecast_conditions>"
					+ "</weather></xml_api_reply>").getBytes("GB2312");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		InkView.InkViewEngine engine = WallpaperHost.start(480, 854);
		// Marks the engine as located, as a saved fix does, before updateData is called directly.
		engine.setIsUpdateLocation(true);
		Weather weather = engine.getWeather();
		weather.updateData();
		// With the server stopped, the next updateData fails and each field reads the string
		// "null".
		server.stop(0);
		assertEquals("晴", weather.getCurWeather());
		assertEquals("20", weather.getCurTemp());
		// The reply has no humidity tag, so this is the string "null", not a null reference.
		assertEquals("null", weather.getCurHumidity());

		weather.updateData();
		assertEquals("null", weather.getCurWeather());
		assertEquals("null", weather.getCurTemp());
	}

	@Test
	public void keywordIsTheFirstLineOrNull() throws Exception {
		HttpServer standIn = StandInServer.start(80);
		// The keyword is the first line of stubs/keywords.txt as served; with the server stopped
		// it is null.
		assertEquals("ink painting", AdKeyword.newInstance().getKeyword());
		standIn.stop(0);
		assertNull(AdKeyword.newInstance().getKeyword());
	}
}
