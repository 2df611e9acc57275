/*
 * Nests a callback interface for flinging forward to the next item or back to the previous one.
 */
package com.lordanix.surfnewsfortv.common.interfaces;

public class MyGestureListener {

	public interface OnFlingListener {
		/**
		 * 上滑刷新
		 */
		public void flingToNext();

		/**
		 * 下滑刷新
		 */
		public void flingToPrevious();

	}

}
