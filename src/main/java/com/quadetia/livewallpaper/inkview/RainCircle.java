/*
 * Models one expanding ripple ellipse. It starts 10 by 4 px, and each diffuse call adds 2.5 px to
 * its width and 1 px to its height while lowering alpha by 25. isDisappear turns true once alpha
 * reaches zero or below.
 */
package com.quadetia.livewallpaper.inkview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class RainCircle {

	
	/**
	 * Each ripple has its own paint in stroke style, so only the outline is drawn.
	 */
	public Paint _circlePaint = new Paint();
	private int _x;
	private int _y;
	private int _alpha;
	private float _rangeX;
	private float _rangeY;
	private float _speedX;
	private float _speedY;
	private int _disappearTime;
	private int _alphaSpeed;
	private RectF _rect;
	public RainCircle( int x, int y ){
		_x = x;
		_y = y;
		_alpha = 255;
		_rangeX = 5;
		_rangeY = 2;
		_speedX = 1.25F;
		_speedY = 0.5F;
		_disappearTime = 10;
		// 255 / 10 is 25 in integer division, so alpha is 5 after ten diffuse calls and reaches
		// -20, ending the ripple, only on the eleventh.
		_alphaSpeed = 255 / _disappearTime;		
		_rect = new RectF();
		_rect.top = y - _rangeY;
		_rect.left = x - _rangeX;
		_rect.right = x + _rangeX;
		_rect.bottom = y + _rangeY;		
		_circlePaint.setStyle(Paint.Style.STROKE);		
	}
	
	
	public void diffuse(){			
		_rangeX += _speedX;
		_rangeY += _speedY;		
		_alpha -= _alphaSpeed;		
		_rect.top = _y - _rangeY;
		_rect.left = _x - _rangeX;
		_rect.right =_x + _rangeX;
		_rect.bottom = _y + _rangeY;		
		_circlePaint.setAlpha(_alpha);
	}
	public void drawCircle( Canvas g ){		
		g.drawOval(_rect, _circlePaint);		
	}
	
	
	public boolean isDisappear(){
		if( _alpha <= 0 ){
			return true;
		}
		return false;
	} 
}
