/*
 * Draws the black curtain and the moon over the scene. ai() fades _alpha each frame, toward 0 in
 * the day scene and toward 255 otherwise, by the engine's FPS rate, and places the moon from the
 * hour of the scene's date. draw() then paints the curtain bitmap, scaled by a matrix, and also
 * the moon in sunny weather. A second set of states, entered through changeState and each backed
 * by an initDo, do and draw method, spreads the curtain, moves the moon and fades both through
 * colour matrices; the moon fade ends by sending the Boat to the left side.
 */
package com.quadetia.livewallpaper.inkview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 黑幕类
 * 
 * 负责场景变换的黑幕画制
 * 
 *
 */
public class Black {
	public static final int STATE_BLACK_NONE = 0;
	public static final int STATE_BLACK_DIFFUSE = 1;
	public static final int STATE_BLACK_MOON_MOVE = 2;
	public static final int STATE_BLACK_DISAPPEAR = 3;
	public static final int STATE_BLACK_MOON_DISAPPEAR = 4;
	/**
	 * Count of the states above, not a state itself.
	 */
	public static final int STATE_BLACK_COUNT = 5;
	
	public static final int BLACK_ALPHA_DISAPPEAR = 0;
	/**
	 * Percentages: 50 means 0.5 for the starting alpha and scale, and 280 and 50 bound the curtain
	 * scale between 2.8 and 0.5.
	 */
	public static final int BLACK_DIFFUSE_START_ALPHA_RATE = 50;
	public static final int BLACK_DIFFUSE_MAX_SIZE_RATE = 280;
	public static final int BLACK_DIFFUSE_MIN_SIZE_RATE = 50;
	/**
	 * Curtain scale step in percent, so 0.02 per call.
	 */
	public static final int BLACK_DIFFUSE_SIZE_STEP = 2;
	public static final int MOON_SPEED = 2;
	/**
	 * Moon start and end positions as percentages of screen width and height.
	 */
	public static final int MOON_INIT_POS_X_RATE = 60;
	public static final int MOON_INIT_POS_Y_RATE = 18;
	public static final int MOON_FINAL_POS_X_RATE = 18;
	public static final int MOON_FINAL_POS_Y_RATE = 6;
	public static final int MOON_ALPHA_DISAPPEAR = 0;
	
	public static final int MAX_TICK = 0;

	/**
	 * Static, so a bitmap set through setMoon is seen by every instance.
	 */
	private static Bitmap _bmpMoon = null;
	private InkView _view = null;
	private Bitmap _bmpBlack = null;
	private Paint _blackPaint = null;
	private int _tick = 0;
	private float _moonDisappearAlpha = 0;
	private float _blackDisappearAlpha = 0;
	private ColorMatrix _moonAlphaCM = new ColorMatrix();
	private int _moonX = 0;
	private int _moonY = 0;
	private float _moonSpeedX = 0;
	private float _moonSpeedY = 0;
	/**
	 * 20 values make a 4x5 ColorMatrix; the entry at GParamter.COLOR_MATRIX_ALPHA_POS scales the
	 * moon's alpha.
	 */
	private float _moonAlphaArray[] = new float[20];
	private float _blackDiffuseArray[] = new float[20];
	private ColorMatrix _blackDiffuseM = new ColorMatrix();
	private Matrix _blackDiffuseSizeM = new Matrix();
	/**
	 * Nine values for a 3x3 Matrix; the entries at MATRIX_SCALE_X and MATRIX_SCALE_Y set the
	 * curtain size.
	 */
	private float _blackDiffuseSizeArray[] = new float[9];
	private float _blackDiffuseSize = 0;
	private int _state;
	private float _blackDiffuseAlpha = 0;
	private int _alpha;
	private int _moonAlpha;
	private Paint _moonPaint;
	private int _screenWidth;
	private int _screenHeight;
	

	/**
	 * 黑幕类构造
	 * 
	 * @param view View类
	 */
	public Black(InkView view) {
		_view = view;
		_bmpBlack = view.getBmpBlack();
		_bmpMoon = view.getBmpMoon();
		_blackPaint = new Paint();
		// The curtain starts already at the alpha its scene fades toward, so ai() has nothing to
		// fade at first.
		if ( view.getEngine().getScene().getState() == Scene.STATE_SCENE_DAY ) {
			_alpha = 0;
		}
		else {
			_alpha = 255;
		}
		_moonAlpha = _alpha;
		_moonPaint = new Paint();
		_screenWidth = view.getEngine().getScreenWidth();
		_screenHeight = view.getEngine().getScreenHeight();
	}
	
	/**
	 * 角色控制处理
	 */
	public void ai() {
		// MAX_TICK is 0, so this fades on every call. By day the alpha falls by the FPS
		// rate per call toward 0; otherwise it rises toward 255.
		if ( _tick++ >= MAX_TICK ) {
			if ( _view.getEngine().getScene().getState() == Scene.STATE_SCENE_DAY ) {
				_alpha = ( _alpha <= BLACK_ALPHA_DISAPPEAR ) ? BLACK_ALPHA_DISAPPEAR : 
					_alpha - (int)_view.getEngine().getStandFPSRate();
			}
			else {
				_alpha = ( _alpha >= 255 ) ? 255 : 
					_alpha + (int)_view.getEngine().getStandFPSRate();
			}
			_moonAlpha = _alpha;
			_tick = 0;
		}
		
		// From hour 18 on, the moon slides left and up as the hour grows. Before 18 it rests at
		// 40% of the width and at the height offset.
		int hour = _view.getEngine().getScene().getDate().getHours();
		if ( hour >= 18 ) {
			int height = _view.getEngine().getScreenHeight() - 
				_view.getHeightOffset(); 
			// Horizontal travel is the width left over after the moon and the 40% margin. Example:
			// width 480 and moon width 80 give 480 - 80 - 192 = 208.
			int lengthX = _view.getEngine().getScreenWidth() - _bmpMoon.getWidth() -
				(int)(_view.getEngine().getScreenWidth() * 0.4f);
			// Vertical travel is 30% of the usable height left under the moon.
			int lengthY = (int)((height - _bmpMoon.getHeight()) * 0.3f);
			
			// With the example above, hour 18 gives 6 * 208 / 6 + 192 = 400, the right edge minus
			// the moon width, and hour 21 gives 104 + 192 = 296. The integer division drops
			// fractions.
			_moonX = (( 24 - hour) * lengthX) / 6 + (int)(_view.getEngine().getScreenWidth() * 0.4f);
			_moonY = ((24 - hour) * lengthY) / 6 + _view.getHeightOffset();
			}
		else {
			_moonX = (int)(_view.getEngine().getScreenWidth() * 0.4f);
			_moonY = _view.getHeightOffset();
		}
	}
	
	/**
	 * 画制黑幕
	 * 
	 * @param g Canvas类
	 */
	public void draw(Canvas g) {
		// A fully transparent curtain skips all drawing, the moon included.
		if ( _alpha > 0 ) {
			_blackPaint.setAlpha(_alpha);
			if ( _view.getEngine().getScene().getState() == Scene.STATE_SCENE_NIGHT ) {	
				GParamter.initAlphaArray(_blackDiffuseSizeArray);
				// The arithmetic is integer until the minimum is added, so _alpha 128 gives 128 *
				// 230 / 255 = 115, then 165, and a scale of 1.65. _alpha 0 gives 0.5 and _alpha
				// 255 gives 2.8.
				float value = ( ((_alpha * (BLACK_DIFFUSE_MAX_SIZE_RATE - BLACK_DIFFUSE_MIN_SIZE_RATE)) / 255)
						+ (float)BLACK_DIFFUSE_MIN_SIZE_RATE );
				_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_X] = value / 100;
				_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_Y] = value / 100;
				_blackDiffuseSizeM.setValues(_blackDiffuseSizeArray);
				// At night the moon uses _moonAlpha, which ai() keeps equal to _alpha.
				_moonPaint.setAlpha(_moonAlpha);
			}
			else {
				GParamter.initAlphaArray(_blackDiffuseSizeArray);
				// Outside the night the curtain is drawn at its largest size of 2.8, matching
				// BLACK_DIFFUSE_MAX_SIZE_RATE / 100.
				_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_X] = 2.8f;
				_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_Y] = 2.8f;
				_blackDiffuseSizeM.setValues(_blackDiffuseSizeArray);
				_moonPaint.setAlpha(_alpha);
			}
			g.drawBitmap(_bmpBlack, _blackDiffuseSizeM, _blackPaint);
			
			// The moon is drawn only in fair weather.
			if ( _view.getEngine().getWeatherEffect().getWeather() == WeatherEffect.WEATHER_EFFECT_SUNNY ) {
				g.drawBitmap(_bmpMoon, _moonX, _moonY, _moonPaint);
			}
		}
	}
	
	/**
	 * 改变状态
	 * 
	 * @param state 状态值
	 */
	public void changeState(int state) {
		// A request for the current state is ignored, so its init method does not run again
		// midway. NONE is always accepted, and unknown values change nothing.
		switch(state) {
		case STATE_BLACK_NONE:
			_state = state;
			break;
			
		case STATE_BLACK_DIFFUSE:
			if ( _state != STATE_BLACK_DIFFUSE ) {
				initDoDiffuse();
				_state = state;
			}
			break;
		
		case STATE_BLACK_MOON_MOVE:
			if ( _state != STATE_BLACK_MOON_MOVE ) {
				initDoMoonMove();
				_state = state;
			}
			break;
		
		case STATE_BLACK_DISAPPEAR:
			if ( _state != STATE_BLACK_DISAPPEAR ) {
				initDoBlackDisappear();
				_state = state;
			}
			break;
		
		case STATE_BLACK_MOON_DISAPPEAR:
			if ( _state != STATE_BLACK_MOON_DISAPPEAR ) {
				initDoMoonDisappear();
				_state = state;
			}
			break;
		
		default:
			break;
			
		}
	}
	
	private void initDoMoonDisappear() {
		_moonDisappearAlpha = 0.05f;
	}
	
	private void doMoonDisappear() {
		// The moon fades by 0.05 per call, then the boat is sent to the left side.
		if ( _moonAlphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] > 0 ) {
			// Starting from the 1 set when the moon stops, this takes about 20 calls.
			_moonAlphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] -= _moonDisappearAlpha;
			_moonAlphaCM.set(_moonAlphaArray);
			// A new filter is built because a ColorMatrixColorFilter copies its matrix when
			// created and does not follow later changes.
			_moonPaint.setColorFilter(
					new ColorMatrixColorFilter(_moonAlphaCM));
		}
		else {
			changeState(STATE_BLACK_NONE);
			_view.getEngine().getBoat().changeState(Boat.STATE_BOAT_MOVE_TO_LEFT_SIDE);
		}
	}
	
	private void drawMoonDisappear(Canvas g) {
		g.drawBitmap(_bmpMoon, _moonX, _moonY, _moonPaint);
	}
	
	private void initDoBlackDisappear() {
		_blackDisappearAlpha = 0.05f;
	}
	
	private void doBlackDisappear() {
		// The curtain fades by 0.05 per call the same way; only after it is gone does the moon
		// start to fade.
		if ( _blackDiffuseArray[GParamter.COLOR_MATRIX_ALPHA_POS] > 0 ) {
			_blackDiffuseArray[GParamter.COLOR_MATRIX_ALPHA_POS] -= _blackDisappearAlpha;
			_blackDiffuseM.set(_blackDiffuseArray);
			_blackPaint.setColorFilter(
					new ColorMatrixColorFilter(_blackDiffuseM));
		}
		else {
			changeState(STATE_BLACK_MOON_DISAPPEAR);
		}
	}
	
	private void drawBlackDisappear(Canvas g) {
		g.drawBitmap(_bmpBlack, _blackDiffuseSizeM, _blackPaint);
		g.drawBitmap(_bmpMoon, _moonX, _moonY, _moonPaint);
	}
	
	private void initDoMoonMove() {
		GParamter.initAlphaArray(_blackDiffuseArray);
		_blackDiffuseM.set(_blackDiffuseArray);
		_blackPaint.setColorFilter(
				new ColorMatrixColorFilter(_blackDiffuseM));
		// The moon starts at 60% and 18% of the screen and heads for 18% and 6%.
		_moonX = _screenWidth * MOON_INIT_POS_X_RATE / 100;
		_moonY = _screenHeight * MOON_INIT_POS_Y_RATE / 100;
		_moonSpeedX = MOON_SPEED;
		int destX = _screenWidth * MOON_FINAL_POS_X_RATE / 100;
		int destY = _screenHeight * MOON_FINAL_POS_Y_RATE / 100;
		// The vertical speed makes both axes arrive together. Example 480x800: x goes from 288 to
		// 86, giving time = 202 / 2 = 101 calls, and y from 144 to 48, giving a speed of 96 / 101,
		// about 0.95.
		float time = (_moonX - destX) / _moonSpeedX;
		_moonSpeedY = (_moonY - destY) / time;
		GParamter.initAlphaArray(_moonAlphaArray);
		// The moon starts fully transparent and becomes visible as doMoonMove adds to its alpha.
		_moonAlphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] = MOON_ALPHA_DISAPPEAR;
		// A fresh Paint drops any alpha or filter left on the old one.
		_moonPaint = new Paint();
		_moonAlphaCM.set(_moonAlphaArray);
		_moonPaint.setColorFilter(
				new ColorMatrixColorFilter(_moonAlphaCM));
	}
	
	private void doMoonMove() {
		// Movement stops once x reaches the destination; the y target is not checked.
		int destX = _screenWidth * MOON_FINAL_POS_X_RATE / 100;
		if ( _moonX > destX ) {
			_moonX -= _moonSpeedX;
			_moonY -= (int)_moonSpeedY;
			// The alpha entry grows by _moonAlpha on each step.
			_moonAlphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] += _moonAlpha;
			_moonAlphaCM.set(_moonAlphaArray);
		}
		else {
			// On arrival the alpha entry is pinned at exactly 1 so the later fade starts from full
			// opacity.
			_moonAlphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] = 1;
			changeState(STATE_BLACK_DISAPPEAR);
		}
		_moonPaint.setColorFilter(
				new ColorMatrixColorFilter(_moonAlphaCM));
	}
	
	private void drawMoonMove(Canvas g) {
		g.drawBitmap(_bmpBlack, _blackDiffuseSizeM, _blackPaint);
		g.drawBitmap(_bmpMoon, _moonX, _moonY, _moonPaint);
	}
	
	private void initDoDiffuse() {
		GParamter.initAlphaArray(_blackDiffuseArray);
		GParamter.initAlphaArray(_blackDiffuseSizeArray);
		// The curtain starts at half alpha and half size.
		_blackDiffuseArray[GParamter.COLOR_MATRIX_ALPHA_POS] = (float)(BLACK_DIFFUSE_START_ALPHA_RATE) / 100;
		_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_X] = (float)(BLACK_DIFFUSE_START_ALPHA_RATE) / 100;
		_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_Y] = (float)(BLACK_DIFFUSE_START_ALPHA_RATE) / 100;
		_blackDiffuseSize = (float)(BLACK_DIFFUSE_SIZE_STEP) / 100;
		// The time is taken as 230 / 0.02 = 11500, so each step adds (1 - 0.5) / 11500 to the
		// alpha entry.
		float time = (float)(BLACK_DIFFUSE_MAX_SIZE_RATE - BLACK_DIFFUSE_MIN_SIZE_RATE)
				/ _blackDiffuseSize;
		_blackDiffuseAlpha = (1 - _blackDiffuseArray[GParamter.COLOR_MATRIX_ALPHA_POS]) / time;
		_blackDiffuseM.set(_blackDiffuseArray);
		_blackDiffuseSizeM.setValues(_blackDiffuseSizeArray);
	}
	
	private void doDiffuse() {
		// Going from 0.5 by 0.02, the scale reaches 2.8 after about 115 calls, and then the moon
		// starts to move.
		if ( _blackDiffuseSizeArray[GParamter.MATRIX_SCALE_X] < 2.8f ) {//( 280 / 100 ) 
			_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_X] += _blackDiffuseSize;
			_blackDiffuseSizeArray[GParamter.MATRIX_SCALE_Y] += _blackDiffuseSize;			
			_blackDiffuseArray[GParamter.COLOR_MATRIX_ALPHA_POS] += _blackDiffuseAlpha;
			_blackDiffuseM.set(_blackDiffuseArray);
			_blackDiffuseSizeM.setValues(_blackDiffuseSizeArray);
		}
		else {
			changeState(STATE_BLACK_MOON_MOVE);
		}
	}
	
	private void drawDiffuse(Canvas g) {
		// doDiffuse only updates the ColorMatrix, so the filter is rebuilt here to pick up the new
		// alpha.
		_blackPaint.setColorFilter(new ColorMatrixColorFilter(_blackDiffuseM));
		g.drawBitmap(_bmpBlack, _blackDiffuseSizeM, _blackPaint);
	}
	
	/**
	 * Replaces the moon bitmap for every instance.
	 */
	public static void setMoon(Bitmap bmp) {
		_bmpMoon = bmp;
	}
}
