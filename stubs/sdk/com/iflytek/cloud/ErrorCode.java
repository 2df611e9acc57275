/*
 * Plain stand-in for the iFlytek MSC speech SDK: the result codes the stand-in's calls return.
 * The numbers are this stand-in's own.
 */
package com.iflytek.cloud;

public class ErrorCode {
	/** 成功 */
	public static final int SUCCESS = 0;
	/** SpeechUtility.createUtility has not been called with an appid */
	public static final int ERROR_NOT_INIT = 21001;
	/** empty text or no listener */
	public static final int ERROR_INVALID_PARAM = 20012;
	/** the synthesizer was destroyed */
	public static final int ERROR_ENGINE_DESTROYED = 21002;

	private ErrorCode() {
	}
}
