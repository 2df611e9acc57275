/*
 * Plain stand-in for the iFlytek MSC speech SDK: the parameter names the app sets.
 */
package com.iflytek.cloud;

public class SpeechConstant {
	/** 应用ID, used in SpeechUtility.createUtility("appid=...") */
	public static final String APPID = "appid";
	/** 语速 0-100, default 50; the stand-in speaks speed/10 characters (at least 1) per tick */
	public static final String SPEED = "speed";
	/** 音量 0-100 (the stand-in makes no sound and only keeps the value) */
	public static final String VOLUME = "volume";

	private SpeechConstant() {
	}
}
