/*
 * Plain stand-in for the iFlytek MSC speech SDK: the listener SpeechSynthesizer reports to. It
 * declares exactly the callbacks the app implements. SpeechSynthesizer calls them on the main
 * looper.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {

	/** 开始播放 */
	void onSpeakBegin();

	/**
	 * 缓冲进度
	 *
	 * @param percent
	 *            0-100, share of the text synthesised so far
	 * @param beginPos
	 *            start (inclusive) of the text piece just synthesised
	 * @param endPos
	 *            end (exclusive) of that piece
	 * @param info
	 *            extra information; the stand-in passes null
	 */
	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	/**
	 * 播放进度
	 *
	 * @param percent
	 *            0-100, share of the text spoken so far
	 * @param beginPos
	 *            start (inclusive) of the text piece now being spoken
	 * @param endPos
	 *            end (exclusive) of that piece
	 */
	void onSpeakProgress(int percent, int beginPos, int endPos);

	/** 暂停播放 */
	void onSpeakPaused();

	/** 恢复播放 */
	void onSpeakResumed();

	/**
	 * 会话结束
	 *
	 * @param error
	 *            null when the whole text was spoken, otherwise why synthesis failed
	 */
	void onCompleted(SpeechError error);
}
