/*
 * Plain stand-in for the iFlytek MSC speech SDK: the process-wide set-up that carries the
 * application id. SpeechSynthesizer.startSpeaking refuses (ErrorCode.ERROR_NOT_INIT) until
 * createUtility has been called with a non-empty "appid=..." parameter.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
	private static final String TAG = "SpeechUtility";
	private static SpeechUtility utility = null;

	private SpeechUtility() {
	}

	/**
	 * @param params
	 *            comma-separated key=value pairs, e.g. "appid=12345678"
	 * @return the utility, or null when params carry no appid
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		String appId = null;
		if (params != null) {
			for (String pair : params.split(",")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && SpeechConstant.APPID.equals(pair.substring(0, eq).trim())) {
					appId = pair.substring(eq + 1).trim();
				}
			}
		}
		if (appId == null || appId.length() == 0) {
			Log.w(TAG, "createUtility: no appid in \"" + params + "\"");
			return null;
		}
		utility = new SpeechUtility();
		Log.d(TAG, "createUtility: appid = " + appId);
		return utility;
	}

	/** @return the utility from the last successful createUtility, or null */
	public static synchronized SpeechUtility getUtility() {
		return utility;
	}
}
