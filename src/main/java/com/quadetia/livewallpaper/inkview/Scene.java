/*
 * Holds one shared scene and draws it each frame in layers: paper and ink-bottom background, then
 * the black layer, hills, weather effect, boat and a swaying pine. logic must run at least once
 * before draw, because init creates the boat, hill and black layers there and draw uses them
 * without checks. Day or night is read from the clock at construction and on changeState(). One
 * Matrix and one nine-value array are reused for every bitmap placement.
 */
package com.quadetia.livewallpaper.inkview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Date;

public class Scene {
	
	private static Scene instance = null;
	
	public static final int STATE_SCENE_INIT = 0;
	public static final int STATE_SCENE_DAY = 1;
	public static final int STATE_SCENE_NIGHT = 2;
	public static final int STATE_SCENE_DAY_TO_NIGHT = 3;
	public static final int STATE_SCENE_NIGHT_TO_DAY = 4;
	
	private int _state;
	private InkView _view = null;
	private Paint _gamePaint = null;
	private Paint _bgPaint = null;
	private Bitmap _bmpPineTemp = null;
	private Boat _boat = null;
	private Hill _hill = null;
	private Black _black = null;
	private Date _curDate = null;
	private Matrix _m = new Matrix();
	private WeatherEffect _weatherEffect = null; 
	/**
	 * The nine values of a 3×3 matrix; drawBG and pineShake fill it and copy it into _m before
	 * each drawBitmap.
	 */
	private float[] _mArray = {0, 0, 0, 0, 0, 0, 0, 0, 0};  
	
	public static final int PINE_MASK_RATE = 2;	
	public static final float PINE_MASK_RATE_MOVE = 0.1F;
	private float _pineAngle = 0.0F;
	private boolean _pineAngleFlag = true;
	
	private Scene( InkView view ){		
		_view = view;
		_state = gainState();
		
		_gamePaint = new Paint();
		_bgPaint = new Paint();
		
		_weatherEffect = WeatherEffect.newInstance(_view);
	}
	
	
	public static Scene newInstance( InkView view ){
		if( instance == null ){
			instance = new Scene(view);
		}
		
		return instance;
	}
	
	
	private void changeState( int state ){
		switch( state ){
			case STATE_SCENE_INIT:				
				break;
			case STATE_SCENE_DAY:
				break;
			case STATE_SCENE_NIGHT:
				break;
			case STATE_SCENE_DAY_TO_NIGHT:
				break;
			case STATE_SCENE_NIGHT_TO_DAY:
				break;
		}	
	}
	
	public static void destroy(){
		instance = null;
	}
	
	
	
	/**
	 * Re-reads day or night from the current hour.
	 */
	public void changeState(){
		_state = gainState();
	}
	
	/**
	 * Day from 7 to 17 o'clock, night otherwise.
	 */
	private int gainState(){
		// getHours gives the device's local hour, so 6:59 counts as night and 7:00 as day.
		_curDate = new Date(System.currentTimeMillis());
		if( _curDate.getHours() > 6  
				&& _curDate.getHours() < 18 ){
			return STATE_SCENE_DAY;
		}else{
			return STATE_SCENE_NIGHT;
		}
	}
	
	
	public void draw( Canvas g ){
		drawBG(g);	
		
		_black.draw(g);
		_hill.draw(g);
		_weatherEffect.drawEffect(g);
		_boat.draw(g);
		pineShake(g);
	}
	
	
	/**
	 * init runs first so the three layers exist before their ai methods are called.
	 */
	public void logic(){
		init();
		_black.ai();
		_hill.ai();
		_boat.ai();
	}
	
	
	private void drawBG( Canvas g ){
		// On screens wider than the ink-bottom bitmap, zeroed scales plus skews of -1 and 1 turn
		// the paper a quarter turn and shift it right by the screen width; otherwise the paper is
		// drawn with _m as last set.
		if( _view.getEngine().getScreenWidth() > _view.getBmpInkBottom().getWidth() ){
			GParamter.initAlphaArray(_mArray);
			_mArray[GParamter.MATRIX_SCALE_X] = 0;
			_mArray[1] = -1;
			_mArray[GParamter.MATRIX_SCALE_Y] = 0;
			_mArray[3] = 1;
			_mArray[GParamter.MATRIX_POS_X] = _view.getEngine().getScreenWidth();			
			_m.setValues(_mArray);			
		}
		g.drawBitmap(_view.getBmpPaper(), _m, _bgPaint);
		
		int oldColor = _bgPaint.getColor();			
		_bgPaint.setColor(0xFFFFFFFF);					
		GParamter.initAlphaArray(_mArray);
		_mArray[GParamter.MATRIX_POS_X] = 0;
		// Pins the ink bottom to the screen's lower edge; an 800 px screen and a 200 px bitmap
		// give y = 600.
		_mArray[GParamter.MATRIX_POS_Y] = _view.getEngine().getScreenHeight() - _view.getBmpInkBottom().getHeight();		
		_m.setValues(_mArray);
		
		if( _view.getEngine().getScreenWidth() > _view.getBmpInkBottom().getWidth() ){			
			_mArray[GParamter.MATRIX_POS_X] = 0;
			_mArray[GParamter.MATRIX_POS_Y] = _view.getEngine().getScreenHeight() - _view.getBmpInkBottom().getHeight();
			// Stretches the bitmap across the screen: 720 / 480 gives 1.5. The float cast avoids
			// integer division.
			_mArray[GParamter.MATRIX_SCALE_X] = (float)_view.getEngine().getScreenWidth() / _view.getBmpInkBottom().getWidth();			
			_m.setValues(_mArray);			
		}					
		_bgPaint.setColor(oldColor);
		g.drawBitmap(_view.getBmpInkBottom(), _m, _bgPaint);
	}
	
	
	private void pineShake( Canvas g ){		
		// Pulls the pine 2% of its width past the left edge; a 300 px bitmap gives -6.
		int pineX = -(_view.getBmpPine().getWidth() * PINE_MASK_RATE / 100);
		// With an 800 px screen and a 50 px offset, y is 750 × 0.4 = 300.
		int pineY = (int)((_view.getEngine().getScreenHeight() - _view.getHeightOffset()) * 0.4F);		
		if( _pineAngleFlag == true ){
			_pineAngle += PINE_MASK_RATE_MOVE; 
		}else{
			_pineAngle -= PINE_MASK_RATE_MOVE;
		}
		
		// The angle swings between 0 and 2 degrees in 0.1 steps, about 20 frames each way,
		// flipping direction at either end.
		if( _pineAngle >= PINE_MASK_RATE || _pineAngle <= 0 ){	
			_pineAngleFlag = !_pineAngleFlag;	
		}		
		
		// Only the rotated matrix keeps its values; x is then set to the offset above and y to 40%
		// of the height less the status-bar offset.
		_m.setRotate(_pineAngle);
		_m.getValues(_mArray);			
		_mArray[GParamter.MATRIX_POS_X] = pineX;
		_mArray[GParamter.MATRIX_POS_Y] = pineY;
		_m.setValues(_mArray);		
		g.drawBitmap(_view.getBmpPine(), _m, _gamePaint);		
		// Resets the array and _m after drawing, so the next user of the matrix does not inherit
		// the rotation.
		GParamter.initAlphaArray(_mArray);
		_m.setValues(_mArray);
	}
	
	
	/**
	 * Creates each layer only once; the later getters return null until logic has run.
	 */
	private void init(){
		if( _boat == null ){
			_boat = new Boat(_view);
		}
		if( _hill == null ){
			_hill = new Hill(_view);
		}
		if( _black == null ){
			_black = new Black(_view);
		}		
	}
	
	
	
	
	public Boat getBoat(){
		return _boat;
	}
	
	
	public Hill getHill(){
		return _hill;
	}	
	
	public Black getBlack(){
		return _black;
	}
	
	
	public WeatherEffect getWeatherEffect(){
		return _weatherEffect;
	}
	
	
	public int getState(){
		return _state;
	}

	/**
	 * Returns the Date taken by the last gainState call.
	 */
	public Date getDate(){
		return _curDate;
	}
	
}
