package com.lordanix.surfnewsfortv.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: keeps the application context and the opened activities, so that clearActivity
 * can close all of them (退出程序).
 */
public class SurfNewsApp extends Application {

	private static final String TAG = SurfNewsApp.class.getSimpleName();

	private static SurfNewsApp instance = null;

	private static Context mContext = null;

	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and mContext stay null until onCreate has run; static callers before that get
		// null.
		instance = this;
		mContext = getApplicationContext();
	}

	public static SurfNewsApp getIntance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	public void addActivity(Activity activity) {
		// contains uses the activity's equals, so the same activity is tracked once; null is
		// ignored.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every tracked activity that is not already finishing and empties the list.
	 */
	public void clearActivity() {
		// The loop runs over a copy, and the field is emptied first, so an addActivity during the
		// loop neither breaks the iteration nor is lost to this clear.
		List<Activity> activities = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				LogUtils.LOGD(TAG, "finish " + activity.getClass().getSimpleName());
				activity.finish();
			}
		}
	}
}
