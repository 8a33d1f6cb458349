/*
 * Chooses and draws a weather animation on a canvas through a single shared instance. gainWeather
 * turns the fetched weather text into a target effect, changeEffect switches the drawn effect to
 * that target, and drawEffect advances and paints the drawn effect once per call. For rain, drops
 * are spawned into a fixed array on a random countdown. Each drop that finishes is replaced by a
 * ripple at its position, and ripples spread until they vanish.
 */
package com.quadetia.livewallpaper.inkview;

import android.graphics.Canvas;
import android.util.Log;

/**
 *  Draws the current weather effect (sunny or rain).
 *
 */
public class WeatherEffect {
	
	public static final int WEATHER_EFFECT_NONE = 0;
	public static final int WEATHER_EFFECT_SUNNY = 1;
	public static final int WEATHER_EFFECT_RAIN = 2;
	public static final int WEATHER_EFFECT_COUNT = 3;
	public static final int MAX_RAIN_COUNT = 500;
	private static WeatherEffect _instance = null;
	private InkView _view = null;
	/**
	 * Target and drawn effects start different, so the first changeEffect call switches to rain.
	 */
	private int _weatherEffect = WEATHER_EFFECT_RAIN;
	private int _curEffect = WEATHER_EFFECT_SUNNY;
	private Rain[] _rain = new Rain[MAX_RAIN_COUNT];
	private RainCircle[] _rainCircle = new RainCircle[MAX_RAIN_COUNT];
	
	/**
	 * Frame countdown that is checked, then decremented: starting at 1, the first batch of drops
	 * spawns on the second rain frame.
	 */
	private int _rainTick = 1;


	private WeatherEffect(InkView view) {
		_view = view;
	}

	
	public static WeatherEffect newInstance(InkView view) {
		if (_instance == null) {
			_instance = new WeatherEffect(view);
		}
		return _instance;
	}

	public void gainWeather() {
		
		String tmpWeather = _view.getEngine().getWeather().getCurWeather();
		// Weather's default is the same interned "null" literal, so this reference check skips
		// values that were never fetched.
		if (tmpWeather != "null") {
			Log.v(GParamter.TAG_NAME, tmpWeather);
			// Either of two characters selects sunny or rain, with sunny checked first; text with
			// neither leaves the target unchanged.
			if (tmpWeather.indexOf("\u6674") >= 0) { _weatherEffect = WEATHER_EFFECT_SUNNY; }
			else if (tmpWeather.indexOf("\u96e8") >= 0) { _weatherEffect = WEATHER_EFFECT_RAIN; }
		}
	
	}

	public void changeEffect() {
		if (_weatherEffect == _curEffect) {
			return;
		}
		
		changeEffect(_weatherEffect);
		
	}
	
	/**
	 * NONE and unknown values leave _curEffect as it was.
	 */
	private void changeEffect(int effect) {
		switch (effect) {
			case WEATHER_EFFECT_NONE: 
				break;
			case WEATHER_EFFECT_SUNNY:
				_curEffect = effect;
				initEffectSunny();
				break;
			case WEATHER_EFFECT_RAIN:
				_curEffect = effect;
				initEffectRain();
				break;
			default:
		}
	}

	/**
	 * Drops are drawn before ripples, so a ripple created when a drop finishes is drawn in the
	 * same call.
	 */
	public void drawEffect(Canvas canvas) {
		switch (_curEffect) {
			case WEATHER_EFFECT_NONE: 
				break;
			case WEATHER_EFFECT_SUNNY:
				effectSunny();
				drawEffectSunny(canvas);
				break;
			case WEATHER_EFFECT_RAIN:
				effectRain();
				drawEffectRain(canvas);
				drawRainCircle(canvas);
				break;
			default:
		}
		
	}
	
	public int getWeather() {
		return _curEffect;		
	}
	
	private void initEffectSunny() {
		
	}
	
	private void effectSunny() {
		
	}

	private void drawEffectSunny(Canvas canvas) {

	}
	
	private void initEffectRain() {
		
	}
	
	private void effectRain() {
		if (_rainTick-- == 0){
			rain();
		}
	}
	
	private void drawEffectRain(Canvas canvas) {
		drawRain(canvas);
	}
	
	private void rain() {
		// getRandom(1) is always 0, so this never returns early and every fired tick resets
		// _rainTick.
		if (GParamter.getRandom(1) > 0) {
			return;
		}
		
		_rainTick = GParamter.getRandom(5);	
		// i carries over between drops, so each new drop takes the next free slot after the
		// previous one. With slots 0 and 2 taken and three drops, they land in 1, 3 and 4; when no
		// slot is free, the rest are not created.
		int rainCount = GParamter.getRandom(15);
		int i = 0;
		for (int j = 0; j < rainCount; j++) {
			while (i < _rain.length) {
				if (_rain[i] == null) {
					_rain[i] = new Rain(_view);
					break;
				}
				++i;
			}
			
		}
		
	}
	
	private void drawRain(Canvas canvas) {
		for (int i = 0; i < _rain.length; i++) {
			if (_rain[i] != null) {
				_rain[i].draw(canvas);
				// A finished drop is removed even when every ripple slot is taken, in which case
				// it leaves no ripple.
				if (_rain[i].isRainOver()) {
					for (int j = 0; j < _rainCircle.length; j++) {
						if (_rainCircle[j] == null) {
							_rainCircle[j] = new RainCircle(_rain[i].getX(), _rain[i].getY());
							break;
						}
					}
					_rain[i] = null;
				}
			}
		}
	}
	
	private void drawRainCircle(Canvas canvas) {
		for (int i = 0; i <_rainCircle.length; i++) {
			if (_rainCircle[i] != null) {
				// diffuse runs after drawing, so the growth shows on the next call.
				if (_rainCircle[i].isDisappear()) {
					_rainCircle[i] = null;
				}
				else {
					_rainCircle[i].drawCircle(canvas);
					_rainCircle[i].diffuse();
				}
			}
		} 
	}

}
