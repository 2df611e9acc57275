/*
 * A WebView that switches page themes by running JavaScript through loadUrl and reports scroll
 * changes to one optional listener. enableNightMode calls a theme function in the page, while
 * enableNightMode2 injects or removes its own stylesheet elements. The view is its own touch
 * listener and feeds each touch to a GestureDetector whose callbacks all decline the event, so
 * touches still reach the WebView's normal handling. Scroll offsets pass from onScrollChanged to
 * whichever ScrollInterface was last set.
 */
package com.lordanix.surfdesktop.ui.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lordanix.surfnewsfortv.common.interfaces.ScrollInterface;
import com.lordanix.surfnewsfortv.utils.LogUtils;

public class SurfWebView extends WebView implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	private GestureDetector gestureDetector = null;

	public SurfWebView(Context context) {
		super(context);
		init();
	}

	public SurfWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SurfWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The detector uses this view as its gesture listener, and registering the view as its own
		// OnTouchListener is what makes onTouch run for each event.
		gestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
	}

	/**
	 * 启用或者禁用夜间模式
	 */
	public void enableNightMode(boolean isNight) {
		try {
			// This only has an effect when the loaded page defines change_theme; isNight picks the
			// argument night or day.
			String mode = isNight ? "night" : "day";
			loadUrl("javascript:change_theme('" + mode + "');");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Injects a stylesheet link with a data: URL. The opposite mode's style element is removed
	 * first, so both themes are never applied at once. A "#" in the sheet is written %23: a bare
	 * one would end the URL's data and start its fragment.
	 */
	public void enableNightMode2(boolean isNight) {
		try {
			if (isNight) {
				LogUtils.LOGI("SurfWebView",
						"SurfWebView enableNightMode :" + isNight);
				this.loadUrl("javascript:(function (){var css=document.getElementById('surfbrowser_white_mode_style');"
						+ "if(css){css.parentNode.removeChild(css);}})();");
				// The script returns early when the night style link already exists, so repeated
				// calls add no duplicate element.
				this.loadUrl("javascript:(function (){if(document.getElementById("
						+ "'surfbrowser_night_mode_style'))return;css=document.createElement('link');"
						+ "css.id='surfbrowser_night_mode_style';css.rel='stylesheet';"
						+ "css.href='data:text/css,"
						+ "* {color:%23e4e4e4} "
						+ " body{background:%23333}"
						+ " a{color:%23e4e4e4} %23title{color:%23e4e4e4} body{background-color:%23333}"
						+ "';document.getElementsByTagName('head')[0]"
						+ ".appendChild(css);})();");
			} else {
				LogUtils.LOGI("SurfWebView",
						"SurfWebView enableNightMode :" + isNight);
				this.loadUrl("javascript:(function (){var css=document.getElementById('surfbrowser_night_mode_style');"
						+ "if(css){css.parentNode.removeChild(css);}})();");
				this.loadUrl("javascript:(function (){"
						+ "if(document.getElementById("
						+ "'surfbrowser_white_mode_style'))return;css=document.createElement('link');"
						+ "css.id='surfbrowser_white_mode_style';css.rel='stylesheet';"
						+ "css.href='data:text/css," + "* {color:black} "
						+ " body{background:%23ecedee}"
						+ " a{color:black} %23title{color:black} body{background-color:%23ecedee}"
						+ "';document.getElementsByTagName('head')[0]"
						+ ".appendChild(css);})();");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only logs the current vertical offset; returning false leaves the fling to the WebView.
		LogUtils.LOGD("SurfWebView", "scrollY:" + getScrollY());
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// scrollListener may be null until setOnCustomScroolChangeListener is called; scrolls before
		// that are not reported.
		if (null != scrollListener) {
			scrollListener.onSChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtils.LOGD("SurfWebView", "onTouchEvent");
		// GestureDetector reports an event as handled only when a callback returns true, and every
		// callback here returns false, so this returns false and the WebView still processes the
		// touch itself.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Package-private and holds at most one listener, replaced by each setter call.
	 */
	ScrollInterface scrollListener;

	/**
	 * Passing null stops reporting, because onScrollChanged skips a null listener.
	 */
	public void setOnCustomScroolChangeListener(ScrollInterface listener) {
		this.scrollListener = listener;
	}
}
