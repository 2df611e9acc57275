/*
 * ViewFlipper that turns fling notifications into page changes. On each fling it keeps at most one
 * earlier child, asks an OnViewFlipperListener for the next or previous view, and then animates to
 * child 0. Touch interception goes to a GestureDetector when one is present, otherwise to
 * ViewFlipper's default.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.common.interfaces.MyGestureListener;

/**
 * 自定义ViewFlipper
 */
public class CusViewFlipper extends ViewFlipper implements MyGestureListener.OnFlingListener{
	/**
	 * 手势识别
	 */
	private GestureDetector mGestureDetector = null;
	/**
	 * 滑动事件
	 */
	private OnViewFlipperListener mOnViewFlipperListener = null;
	
	public CusViewFlipper(Context context) {
		super(context);
	}

	public CusViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void flingToNext() {
		// Without a listener a fling is ignored entirely.
		if (mOnViewFlipperListener != null) {
			//实现了滑动操作
			int count = getChildCount();
			// With two children the second is removed before the listener is called. For example,
			// 2 children drop to 1.
			if (count == 2) {
				removeViewAt(1);
			}
			mOnViewFlipperListener.getNextView();
			if (count != 0) {//only when a currentView already exists
				setInAnimation(getContext(), R.anim.slide_in_right);
				setOutAnimation(getContext(), R.anim.slide_out_left);
				setDisplayedChild(0);
			}
		}
	}

	@Override
	public void flingToPrevious() {
		if (mOnViewFlipperListener != null) {
			//实现了滑动操作
			int count = getChildCount();
			// The same trimming as flingToNext: at most one child is kept before asking for the
			// previous view.
			if (count == 2) {
				removeViewAt(1);
			}
			mOnViewFlipperListener.getPreviousView();
			if (count != 0) {//only when a currentView already exists
				// The animation directions are the reverse of flingToNext, so the new view enters
				// from the left.
				setInAnimation(getContext(), R.anim.slide_in_left);
				setOutAnimation(getContext(), R.anim.slide_out_right);
				setDisplayedChild(0);
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			// Whatever the detector returns decides interception; true takes the touch away from
			// the child views.
			return mGestureDetector.onTouchEvent(event);
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	/**
	 * 设置flip事件接口
	 * @param listener
	 */
	public void setOnViewFlipperListener(
			OnViewFlipperListener listener) {
		mOnViewFlipperListener = listener;
	}
	
	/**
	 * 左右滑动事件
	 */
	public interface OnViewFlipperListener {
		/**
		 * Called on a forward fling after the flipper has trimmed its children. The flipper then
		 * displays child 0 with the right-to-left animation.
		 */
		void getNextView();
		void getPreviousView();
	}
}
