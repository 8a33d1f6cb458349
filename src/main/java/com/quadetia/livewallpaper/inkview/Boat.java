/*
 * Animates a boat sprite through a loop of states. It enters from the right edge, moves to the
 * screen centre, rocks from side to side until day, slides to the left, and then leaves while
 * shrinking, after which it enters again. ai() advances the current state and draw() paints it,
 * both switching on _state; changeState runs the matching init method only when the state actually
 * changes. Steps are scaled by the engine's standard FPS rate, and several transitions also drive
 * the Hill, and at the centre the Black curtain.
 */
package com.quadetia.livewallpaper.inkview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * IK游戏角色-小船
 * 
 * 本类描述小船在游戏场景中的运动
 * 
 *
 */
public class Boat {
	public static final int STATE_NO_DRAW = 0;
	public static final int STATE_BOAT_APPEAR = 1;
	public static final int STATE_BOAT_MOVE_TO_LEFT = 2;
	public static final int STATE_BOAT_SHAKE = 3;
	public static final int STATE_BOAT_MOVE_TO_LEFT_SIDE = 4;
	public static final int STATE_BOAT_LEAVE = 5;
	public static final int STATE_BOAT_COUNT = 6;
	public static final float LEAVE_SCALE = 0.8f;
	/**
	 * While leaving, the scale shrinks by 0.005 per call.
	 */
	public static final float LEAVE_SCALE_STEP = 0.005f;
	/**
	 * Percent of the boat width that ends up past the left edge after the slide.
	 */
	public static final int BOAT_MOVE_RIGHT_RATE = 10;
	public static final int BOAT_APPEAR_POS_RATE = 75;
	public static final float BOAT_SPEED = 2;

	private static Bitmap _bmpBoat = null;
	private InkView _view = null;
	private Paint _gamePaint = null;
	private ColorMatrix _alphaM = null;
	private Matrix _m = null;
	/**
	 * Nine values for the 3x3 Matrix built in drawLeave.
	 */
	private float _mArray[] = {
			0, 0, 0,
			0, 0, 0,
			0, 0, 0
	};
	/**
	 * 20 values for the 4x5 ColorMatrix _alphaM, with the alpha entry at
	 * GParamter.COLOR_MATRIX_ALPHA_POS.
	 */
	private float _alphaArray[] = null;
	private int _state;
	private float _leaveScale = 1.0f;
	private float _x;
	private float _y;
	private float _speedX;
	private float _speedY;
	private float _boatAlpha;
	private float _boatMoveRightPos = 0;
	private float _boatShakeRange = 0;
	private float _boatShakeInitX = 0;
	private float _boatShake = 0;
	private boolean _boatShakeFlag = false;
	private int _screenWidth;
	private int _screenHeight;
	
	/**
	 * 本类构造
	 * 
	 * @param view InkView类
	 */
	public Boat(InkView view) {
		_view = view;
		_gamePaint = new Paint();
		_alphaM = new ColorMatrix();
		_alphaArray = new float[20];
		_screenWidth = view.getEngine().getScreenWidth();
		_screenHeight = view.getEngine().getScreenHeight();
		_bmpBoat = view.getBmpBoat();
		// _state starts at 0, so initDoAppear runs here. It needs the bitmap and the screen size,
		// which is why they are set first.
		changeState(STATE_BOAT_APPEAR);
		_m = new Matrix();
	}
	
	/**
	 * 行为控制
	 */
	public void ai() {
		switch(_state) {
		
		case STATE_BOAT_APPEAR:
			doAppear();
			break;
			
		case STATE_BOAT_MOVE_TO_LEFT:
			doMoveToLeft();
			break;
		
		case STATE_BOAT_SHAKE:
			doShake();
			break;
		
		case STATE_BOAT_MOVE_TO_LEFT_SIDE:
			doMoveToLeftSide();
			break;
		
		case STATE_BOAT_LEAVE:
			doLeave();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 小船退场初始化
	 */
	private void initDoLeave() {
		_leaveScale = 1.0f;
		_speedX = BOAT_SPEED;
	}
	
	/**
	 * 小船退场
	 */
	private void doLeave() {
		// Leaving ends once the scaled boat is wholly past the left edge. The boat then enters
		// again and the hill stops.
		if ( _x > -_bmpBoat.getWidth() * _leaveScale ) {
			_x -= _speedX * _view.getEngine().getStandFPSRate();
			_leaveScale -= LEAVE_SCALE_STEP;
		}
		else {
			changeState(STATE_BOAT_APPEAR);
			_view.getEngine().getHill().changeState(Hill.STATE_HILL_STAY);
		}
	}
	
	/**
	 * 小船退场画制
	 * 
	 * @param g Canvas
	 */
	private void drawLeave(Canvas g) {
		GParamter.initAlphaArray(_mArray);
		_mArray[GParamter.MATRIX_SCALE_X] = _leaveScale;
		_mArray[GParamter.MATRIX_SCALE_Y] = _leaveScale;
		// Scaled, then moved to _x, _y, so the boat shrinks about its own top left corner.
		_mArray[GParamter.MATRIX_POS_X] = _x;
		_mArray[GParamter.MATRIX_POS_Y] = _y;
		_m.setValues(_mArray);
		g.drawBitmap(_bmpBoat, _m, _gamePaint);
	}
	
	/**
	 * 小船遮住左侧山峰初始化
	 */
	private void initDoMoveToLeftSide() {
		// Integer maths: a width of 100 gives -10, leaving a tenth of the boat off the left edge.
		_boatMoveRightPos = -_bmpBoat.getWidth() * BOAT_MOVE_RIGHT_RATE / 100;
		_speedX = BOAT_SPEED;
	}
	
	/**
	 * 小船遮住左侧山峰
	 */
	private void doMoveToLeftSide() {
		if ( _x > _boatMoveRightPos ) {
			_x -= _speedX * _view.getEngine().getStandFPSRate();
		}
		else {
			changeState(STATE_BOAT_LEAVE);
		}
	}
	
	/**
	 * 小船遮住左侧山峰画制
	 * 
	 * @param g Canvas
	 */
	private void drawMoveToLeftSide(Canvas g) {
		g.drawBitmap(_bmpBoat, _x, _y, _gamePaint);
	}
	
	/**
	 * 小船经过初始化
	 */
	private void initDoShake() {
		// Integer division, so a width of 100 gives a rocking range of plus or minus 10 around the
		// start. The positive speed makes the first swing go right.
		_boatShakeRange = _bmpBoat.getWidth() / 10;
		_boatShakeInitX = _x;
		_boatShake = 0;
		_boatShakeFlag = false;
		_speedX = BOAT_SPEED;
	}
	
	/**
	 * 小船经过
	 */
	private void doShake() {
		
		if (  _boatShakeFlag == true ) {
			_x -= _speedX * _view.getEngine().getStandFPSRate();
		}
		else {
			_x += _speedX * _view.getEngine().getStandFPSRate();
		}
		// The direction flips only after x passes a bound, so it can overshoot by up to one step.
		if ( _x < _boatShakeInitX - _boatShakeRange || 
				_x > _boatShakeInitX + _boatShakeRange ) {
			_boatShakeFlag = !_boatShakeFlag;
		}
		
		// Shaking continues until day comes, which sends the boat to the left side
		// and starts the hill moving.
		if ( _view.getEngine().getScene().getState() == Scene.STATE_SCENE_DAY ) {
			changeState(STATE_BOAT_MOVE_TO_LEFT_SIDE);
			// The hill restarts from its initial position and is passed -_speedX, here -2.
			_view.getEngine().getHill().initDoMove(
					_view.getEngine().getHill().initPosX(),
					_view.getEngine().getHill().initPosY(), - _speedX);
			_view.getEngine().getHill().changeState(Hill.STATE_HILL_MOVE);
		}
	}
	
	/**
	 * 小船经过画制
	 * 
	 * @param g Canvas
	 */
	private void drawShake(Canvas g) {
		g.drawBitmap(_bmpBoat, _x, _y, _gamePaint);
	}
	
	/**
	 * 小船移动到中央初始化
	 */
	private void initDoMoveToLeft() {
		
	}
	
	/**
	 * 小船移动到中央和左侧黑幕出现表现
	 */
	private void doMoveToLeft() {
		// initDoMoveToLeft sets nothing, so _speedX is still -2 from initDoAppear and this moves
		// left. The target is the centred x, for example (480 - 100) >> 1 = 190.
		if ( _x > ((_screenWidth - _bmpBoat.getWidth()) >> 1) ) {
			_x += _speedX * _view.getEngine().getStandFPSRate();
		}
		else if ( _view.getEngine().getScene().getState() == Scene.STATE_SCENE_DAY ) {
			changeState(STATE_BOAT_MOVE_TO_LEFT_SIDE);			
			_view.getEngine().getHill().initDoMove(
					_view.getEngine().getHill().initPosX(),
					_view.getEngine().getHill().initPosY(), - _speedX);
		}
		else {
			// When centred before day comes, the boat starts shaking and the black curtain
			// starts spreading.
			changeState(STATE_BOAT_SHAKE);
			_view.getEngine().getHill().changeState(Hill.STATE_HILL_STAY);
			_view.getEngine().getBlack().changeState(Black.STATE_BLACK_DIFFUSE);
		}
	}
	
	/**
	 * 小船移动到中央画制
	 * 
	 * @param g Canvas
	 */
	private void drawMoveLeft(Canvas g) {
		g.drawBitmap(_bmpBoat, _x, _y, _gamePaint);
	}
	
	/**
	 * 小船登场初始化
	 */
	private void initDoAppear() {
		// The boat starts just past the right edge, two boat heights above the bottom.
		_x = _screenWidth;
		_y = _screenHeight - (_bmpBoat.getHeight() << 1);
		_speedX = - BOAT_SPEED;
		// The entry covers one boat width at speed 2, so it takes width / 2 steps. speedY spreads
		// one boat height over those steps, so with a height of 60 and a screen height of 800 the
		// boat goes from 680 to 740. The alpha step reaches 1 in the same number of steps.
		float time = (float)_bmpBoat.getWidth() / 2;
		_speedY = _bmpBoat.getHeight() / time;
		_boatAlpha = 1 / time;
		GParamter.initAlphaArray(_alphaArray);
		// The alpha entry starts at 0.
		_alphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] = 0;
		_alphaM.set(_alphaArray);
	}
	
	/**
	 * 小船登场
	 */
	private void doAppear() {
		// Entry ends once the whole boat is on screen. The hill then starts moving with -_speedX,
		// which is +2.
		if ( _x > _screenWidth - _bmpBoat.getWidth() ) {
			_x += _speedX * _view.getEngine().getStandFPSRate();
			_y += _speedY * _view.getEngine().getStandFPSRate();
		}
		else {
			changeState(STATE_BOAT_MOVE_TO_LEFT);
			_view.getEngine().getHill().changeState(Hill.STATE_HILL_MOVE);
			_view.getEngine().getHill().initDoMove(- _speedX);
		}
	}
	
	/**
	 * 小船移动画制
	 * 
	 * @param g Canvas
	 */
	public void draw(Canvas g) {
		switch(_state) {
		
		case STATE_BOAT_APPEAR:
			drawAppear(g);
			break;
			
		case STATE_BOAT_MOVE_TO_LEFT:
			drawMoveLeft(g);
			break;
		
		case STATE_BOAT_SHAKE:
			drawShake(g);
			break;
		
		case STATE_BOAT_MOVE_TO_LEFT_SIDE:
			drawMoveToLeftSide(g);
			break;
		
		case STATE_BOAT_LEAVE:
			drawLeave(g);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 小船登场画制
	 * 
	 * @param g Canvas
	 */
	private void drawAppear(Canvas g) {
		// The alpha entry grows by _boatAlpha on each draw.
		_alphaArray[GParamter.COLOR_MATRIX_ALPHA_POS] += _boatAlpha;
		g.drawBitmap(_bmpBoat, _x, _y, _gamePaint);
	}
	
	/**
	 * 改变状态
	 * 
	 * @param state 状态值
	 */
	public void changeState(int state) {
		// As in Black, asking for the current state does nothing, and unknown values are ignored.
		switch(state) {
		case STATE_BOAT_APPEAR:
			if ( _state != STATE_BOAT_APPEAR ) {
				initDoAppear();
				_state = state;
			}
			break;
			
		case STATE_BOAT_MOVE_TO_LEFT:
			if ( _state != STATE_BOAT_MOVE_TO_LEFT ) {
				initDoMoveToLeft();
				_state = state;
			}
			break;
		
		case STATE_BOAT_SHAKE:
			if ( _state != STATE_BOAT_SHAKE ) {
				initDoShake();
				_state = state;
			}
			break;
			
		case STATE_BOAT_MOVE_TO_LEFT_SIDE:
			if ( _state != STATE_BOAT_MOVE_TO_LEFT_SIDE ) {
				initDoMoveToLeftSide();
				_state = state;
			}
			break;
			
		case STATE_BOAT_LEAVE:
			if ( _state != STATE_BOAT_LEAVE ) {
				initDoLeave();
				_state = state;
			}

			break;
			
		default:
			break;
			
		}
	}
	/**
	 * 设置小船图像
	 * 
	 * @param bmp 船图像
	 */
	public static void setBoat(Bitmap bmp) {
		// Static, so the new bitmap is used by every instance.
		_bmpBoat = bmp;
	}
	
	
	/**
	 * 设置画面尺寸
	 * 
	 * @param w 宽度
	 * @param h 高度
	 */
	public void setScreenSize(int w, int h) {
		// Only later position calculations use the new size; the current x and y are not
		// recomputed.
		_screenWidth = w;
		_screenHeight = h;
	}
}
