package com.quadetia.livewallpaper.inkview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Hill {

	// animation state
	public static final int STATE_HILL_STAY = 0;
	public static final int STATE_HILL_MOVE = 1;
	public static final int STATE_HILL_COUNT = 2;

	/**
	 * hill image between distance
	 */
	public static final int HILL_BETWEEN_BLANK = 60;

	/**
	 * hill position on X-axis init
	 */
	public static final float HILL_INIT_X_RATE = 8.0f;

	/**
	 * hill position on Y-axis init
	 */
	public static final float HILL_INIT_Y_RATE = 11.0f;

	/**
	 * hill picture resources
	 */
	private static Bitmap _bmpHill = null;

	/**
	 * owning view
	 */
	private InkView _view = null;

	/**
	 * hill paint
	 */
	private Paint _gamePaint = null;

	// end position
	private float _destX = 0;
	private float _destY = 0;

	// move speed
	private float _speed = 0;

	// whether a destination position is set
	private boolean _hasDestPos = true;

	// current screen size
	private int _screenWidth;
	private int _screenHeight;

	// hill position
	private float _x;
	private float _y;

	// animation 
	private int _state;

	public Hill(InkView view) {
		_view = view;
		// The bitmap is static, so a new Hill or a call to setHill replaces it for every instance.
		_bmpHill = _view.getBmpHill();

		_screenWidth = _view.getEngine().getScreenWidth();
		_screenHeight = _view.getEngine().getScreenHeight();

		_gamePaint = new Paint();

		_x = initPosX();
		_y = initPosY();

		_state = STATE_HILL_STAY;
	}

	/**
	 * get init hill position on X-axis
	 * 
	 * @return position
	 */
	public float initPosX() {
		// Starts 8 percent of the width in from the right edge; for example, a width of 480 gives
		// 441.6.
		return _screenWidth - (_screenWidth * HILL_INIT_X_RATE / 100);
	}

	/**
	 * get init hill position on Y-axis
	 * 
	 * @return position
	 */
	public float initPosY() {
		// In landscape the hill is raised by half its height, otherwise by 11 percent of it; in
		// both cases the view's height offset is also subtracted.
		return (_view.getEngine().getScreenWidth() > _view.getEngine()
				.getScreenHeight()) ? -_bmpHill.getHeight() * 50 / 100
				- _view.getHeightOffset() : -(_bmpHill.getHeight()
				* HILL_INIT_Y_RATE / 100)
				- _view.getHeightOffset();
	}

	/**
	 * AI for hill
	 */
	public void ai() {
		// AI
		switch (_state) {
		case STATE_HILL_STAY:
			doStay();
			break;
		case STATE_HILL_MOVE:
			doMove();
			break;
		}

		// more than screen width to judge
		if (_x > _screenWidth) {
			// Once the hill passes the right edge it is pulled back by one image width plus the
			// gap, so the second copy drawn to its left takes its place and the scroll looks
			// seamless.
			_x -= _bmpHill.getWidth() + HILL_BETWEEN_BLANK;
		}
	}

	/**
	 * draw
	 * 
	 * @param g
	 *            Canvas
	 */
	public void draw(Canvas g) {
		// draw
		switch (_state) {
		case STATE_HILL_STAY:
			drawStay(g);
			break;
		case STATE_HILL_MOVE:
			drawMove(g);
			break;
		}
	}

	/**
	 * change hill state
	 * 
	 * @param state
	 *            state ID
	 */
	public void changeState(int state) {
		// State values other than stay and move are ignored and leave the current state unchanged.
		switch (state) {
		case STATE_HILL_STAY:
			_state = state;
			break;
		case STATE_HILL_MOVE:
			_state = state;
			break;
		}
	}

	/**
	 * init move without a destination position
	 * 
	 * @param speed
	 *            The move speed.
	 */
	public void initDoMove(float speed) {
		this._hasDestPos = false;
		this._speed = speed;
	}

	/**
	 * init move to a destination position.
	 * 
	 * @param destX
	 *            The end destination X
	 * @param destY
	 *            The end destination Y
	 * @param speed
	 *            The move speed
	 */
	public void initDoMove(float destX, float destY, float speed) {
		this._destX = destX;
		this._destY = destY;
		// The speed is kept positive because the direction is taken from comparing the current
		// position with the destination.
		this._speed = Math.abs(speed);
		this._hasDestPos = true;
	}

	/**
	 * move
	 */
	private void doMove() {
		if (this._hasDestPos) {
			// dest > current pos
			if (_x < _destX) {
				// Steps toward the destination scaled by the engine's frame-rate factor and clamps
				// at destX so the hill never overshoots.
				_x = (_x + (_speed * _view.getEngine().getStandFPSRate())) > _destX ? _destX
						: _x + _speed * _view.getEngine().getStandFPSRate();
			}
			// left move
			else {
				_x = (_x - _speed * _view.getEngine().getStandFPSRate()) < _destX ? _destX
						: _x - _speed * _view.getEngine().getStandFPSRate();
			}
		} else {
			// With no destination the speed is added unscaled by the frame-rate factor and the
			// sign of speed sets the direction; only the wrap in ai limits the position.
			_x += _speed;
		}
	}

	/**
	 * draw for move
	 * 
	 * @param g
	 *            Canvas
	 */
	private void drawMove(Canvas g) {
		// draw
		drawHill(g);
	}

	/**
	 * ready for stay
	 * 
	 * @param initX
	 *            init X position
	 * @param initY
	 *            init Y position
	 */
	public void initDoStay(int initX, int initY) {
		_x = initX;
		_y = initY;
	}

	/**
	 * stay AI
	 */
	public void doStay() {

	}

	/**
	 * draw for stay
	 * 
	 * @param g
	 *            Canvas
	 */
	public void drawStay(Canvas g) {
		drawHill(g);
	}

	/**
	 * draw hill
	 * 
	 * @param g
	 *            Canvas
	 */
	private void drawHill(Canvas g) {
		g.drawBitmap(_bmpHill, _x, _y, _gamePaint);
		// A second copy sits one width plus HILL_BETWEEN_BLANK to the left, so the strip keeps
		// covering the screen as the first copy moves right.
		g.drawBitmap(_bmpHill, _x - HILL_BETWEEN_BLANK - _bmpHill.getWidth(),
				_y, _gamePaint);
	}

	/**
	 * set hill picture
	 * 
	 * @param bmp
	 *            hill picture source
	 */
	public static void setHill(Bitmap bmp){
		_bmpHill = bmp;
	}
}
