/*
 * Plain stand-in for the iFlytek MSC speech SDK: told once, on the main looper, that a
 * synthesizer made by SpeechSynthesizer.createSynthesizer is ready.
 */
package com.iflytek.cloud;

public interface InitListener {

	/**
	 * @param code
	 *            ErrorCode.SUCCESS when the engine is ready
	 */
	void onInit(int code);
}
