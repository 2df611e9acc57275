package com.lordanix.surfnewsfortv.utils;

import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.lordanix.surfnewsfortv.R;

/**
 * 新闻语音播报：讯飞语音合成的封装
 */
public class PlayNewsUtil {
	private static final String TAG = PlayNewsUtil.class.getSimpleName();
	/** 语速 0-100 */
	private static final String SPEAK_SPEED = "50";
	/** 音量 0-100 */
	private static final String SPEAK_VOLUME = "80";

	private static PlayNewsUtil intance = null;

	private Context mContext;
	private SpeechSynthesizer mTts;

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				LogUtils.LOGE(TAG, "synthesizer init failed, code = " + code);
			} else {
				LogUtils.LOGD(TAG, "synthesizer init ok");
			}
		}
	};

	/**
	 * Builds the synthesizer at once, so an instance is ready to speak after getInstance.
	 */
	private PlayNewsUtil(Context context) {
		// The application context, so the shared instance does not hold on to an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		initTts();
	}

	/**
	 * The same instance until playDestroy; the next call after playDestroy builds a new one.
	 */
	public static synchronized PlayNewsUtil getInstance(Context context) {
		if (intance == null) {
			intance = new PlayNewsUtil(context);
		}
		return intance;
	}

	private void initTts() {
		// The speech utility is created once per process; instances built after playDestroy reuse
		// it.
		if (SpeechUtility.getUtility() == null) {
			SpeechUtility.createUtility(mContext,
					SpeechConstant.APPID + "=" + mContext.getString(R.string.app_id));
		}
		// Initialisation reports through mInitListener later. A failure is only logged, and mTts
		// is set either way.
		mTts = SpeechSynthesizer.createSynthesizer(mContext, mInitListener);
		mTts.setParameter(SpeechConstant.SPEED, SPEAK_SPEED);
		mTts.setParameter(SpeechConstant.VOLUME, SPEAK_VOLUME);
	}

	/**
	 * 开始合成并播放。A start the engine refuses is reported to the listener as
	 * onCompleted(error), so the caller hears the end of every start.
	 *
	 * @return the engine's code, ErrorCode.SUCCESS when speaking started
	 */
	public int startSpeaking(String text, SynthesizerListener listener) {
		// mTts is null only after playDestroy, so an instance still held by a caller builds a
		// fresh synthesizer here.
		if (mTts == null) {
			initTts();
		}
		int code = mTts.startSpeaking(text, listener);
		if (code != ErrorCode.SUCCESS) {
			String fail = mContext.getString(R.string.speech_synthesis_fail);
			LogUtils.LOGE(TAG, fail + ", code = " + code);
			if (listener != null) {
				// Called on the caller's thread, before startSpeaking returns.
				listener.onCompleted(new SpeechError(code, fail));
			}
		}
		return code;
	}

	/** 暂停播放 */
	public void pauseSpeaking() {
		if (mTts != null) {
			mTts.pauseSpeaking();
		}
	}

	/** 继续播放 */
	public void resumeSpeaking() {
		if (mTts != null) {
			mTts.resumeSpeaking();
		}
	}

	/** 停止播放 */
	public void stopSpeaking() {
		if (mTts != null) {
			mTts.stopSpeaking();
		}
	}

	/** true while a text is being spoken, also while it is paused */
	public boolean isSpeaking() {
		return mTts != null && mTts.isSpeaking();
	}

	/** 释放语音合成 */
	public void playDestroy() {
		if (mTts != null) {
			mTts.stopSpeaking();
			mTts.destroy();
			mTts = null;
		}
		// The same lock as the static synchronized getInstance. The shared reference is dropped
		// only if it is still this instance, so destroying an older instance leaves a newer one in
		// place.
		synchronized (PlayNewsUtil.class) {
			if (intance == this) {
				intance = null;
			}
		}
	}
}
