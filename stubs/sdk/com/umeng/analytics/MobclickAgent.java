/*
 * Plain stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). It has only the
 * two calls the app makes, and they send nothing anywhere: each writes one log line.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	/** 页面开始统计（Activity.onResume） */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	/** 页面结束统计（Activity.onPause） */
	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}
