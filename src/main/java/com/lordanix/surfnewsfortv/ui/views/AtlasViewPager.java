/*
 * ViewPager subclass whose touch dispatch goes straight to ViewPager. Its helpers compare the
 * current pointer against a stored press point (last_down_x, last_down_y) using a 10-pixel
 * threshold.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;

public class AtlasViewPager extends ViewPager {

	private float last_down_x;
	private float last_down_y;
	
	public AtlasViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float distance(float x, float lastX, float y, float lastY) {
		float dx = x - lastX;
		float dy = y - lastY;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	private boolean hasMove(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		// The argument order differs from the parameter names, but squaring gives the same
		// distance either way. A move of (6, 8) gives 10, which is not above the threshold, so it
		// returns false.
		float dis = distance(last_down_x, x, last_down_y, y);
		if (dis > 10.0F)
			return true;
		return false;
	}
	
	/**
	 * 向左移动
	 * 
	 * @param e
	 */
	private boolean isMoveLeft(MotionEvent e) {
		float currentX = e.getX();
		// Returns true when x has grown by more than 10 since the press, for example from 100 to
		// 115.
		float distance = currentX - last_down_x;
		return distance > 10.0F;
	}

	/**
	 * 向右移动
	 * 
	 * @param e
	 */
	private boolean isMoveRight(MotionEvent e) {
		float currentX = e.getX();
		// This is the mirror test: it returns true when x has dropped by more than 10, for example
		// from 100 to 85.
		float distance = -currentX + last_down_x;
		return distance > 10.0F;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}
	
}
