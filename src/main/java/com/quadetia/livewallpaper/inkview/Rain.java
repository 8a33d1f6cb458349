/*
 * Models one falling rain streak. initRandomPos picks a start point near the top of the screen and
 * a random height where the streak ends. Each draw paints a short slanted segment and moves the
 * start forward. isRainOver tells the caller when the start has passed that height. The view and
 * paint are static and shared by every Rain; positions are [x, y] arrays.
 */
package com.quadetia.livewallpaper.inkview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class Rain {	
	
	public static final int RAIN_DIRECTION_RIGHT = 0;	
	public static final int RAIN_LENGTH = 20;
	public static final int RAIN_COLOR = Color.BLACK;
	public static final int RAIN_ANGLE = 30;
	public static final int RAIN_SPEED = 20;
	/**
	 * X bounds are percentages of screen width; y bounds are used directly as pixels.
	 */
	public static final int[] RAIN_RANGE = {-100, -10, 90, 0};
	/**
	 * Percentages of screen height; with 800 px and bounds of 70 and 100, the end height falls
	 * between 560 and 800.
	 */
	public static final int[] RAIN_DISAPPEAR_RANGE = {0, 70, 100, 100};		
	private int _direction;	
	private int _rainLength;
	private int _rainColor;
	private int _angle;	
	private int _rainSpeed;
	private int[] _pos1 = new int[2];
	private int[] _pos2 = new int[2];
	private int[] _destPos = new int[2];	
	/**
	 * Each new Rain overwrites the shared view; the paint is built once, with the first streak's
	 * colour.
	 */
	private static InkView _view = null;	
	private static Paint _rainPaint = null;
	
	public Rain( InkView view ){
		_view = view;		
		initRandomPos();
	}

	
	
	
	private void initRandomPos(){
	
		_direction = RAIN_DIRECTION_RIGHT;
		_rainLength = RAIN_LENGTH;
		_rainColor = RAIN_COLOR;
		_angle = RAIN_ANGLE;
		_rainSpeed = RAIN_SPEED;
		if( _rainPaint == null ){
			_rainPaint = new Paint();
			_rainPaint.setColor(_rainColor);
		}	
		
		int width = _view.getEngine().getScreenWidth();
		int height = _view.getEngine().getScreenHeight(); 
		
		_pos1[GParamter.X] = GParamter.getRandom(RAIN_RANGE[GParamter.LEFT] * width / 100, RAIN_RANGE[GParamter.RIGHT] * width / 100);
		_pos1[GParamter.Y] = GParamter.getRandom(RAIN_RANGE[GParamter.TOP], RAIN_RANGE[GParamter.BOTTOM]);
		
		_destPos[GParamter.X] = 0;
		_destPos[GParamter.Y] = GParamter.getRandom(RAIN_DISAPPEAR_RANGE[GParamter.TOP] * height / 100, RAIN_DISAPPEAR_RANGE[GParamter.BOTTOM] * height / 100);		
	}
	
	
	/**
	 * Offsets _pos1 by length along the angle, sine for x and cosine for y. Both offsets are made
	 * non-negative and then negated for any direction other than RIGHT.
	 */
	private void calcNextPos( int length, int[] pos ){
		int sideX = Math.abs((int)(GParamter.sin(_angle) * length));
		int sideY = Math.abs((int)(GParamter.cos(_angle) * length));
		
		if( _direction != RAIN_DIRECTION_RIGHT ){
			sideX = -sideX;
			sideY = -sideY;
		}
		
		
		pos[GParamter.X] = _pos1[GParamter.X] + sideX;
		pos[GParamter.Y] = _pos1[GParamter.Y] + sideY;		
	}
	
	
	/**
	 * The end point lies _rainSpeed ahead of the start; the start then advances _rainLength. Both
	 * are 20, so each new segment begins where the last one ended.
	 */
	public void draw( Canvas g ){		
		calcNextPos(_rainSpeed, _pos2);		
		g.drawLine(_pos1[GParamter.X], _pos1[GParamter.Y], _pos2[GParamter.X], _pos2[GParamter.Y], _rainPaint);
		
		calcNextPos(_rainLength, _pos1);		
	}
	
	
	/**
	 * Only the RIGHT direction can finish, once the start's y passes the chosen end height.
	 */
	public boolean isRainOver(){
		if( _direction == RAIN_DIRECTION_RIGHT  ){
			if( _pos1[GParamter.Y] > _destPos[GParamter.Y] ){
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Returns the end point of the segment drawn last.
	 */
	public int getX(){
		return _pos2[GParamter.X];
	}
	
	
	public int getY(){
		return _pos2[GParamter.Y];
	}
	
}
