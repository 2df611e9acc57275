/*
 * Plain stand-in for the iFlytek MSC speech SDK: a speech synthesizer that speaks without sound.
 *
 * startSpeaking(text, listener) starts a session and reports, on the main looper:
 *   onSpeakBegin(); then one piece of the text per tick (TICK_MS = 100 ms apart, the first piece
 *   right after onSpeakBegin): onBufferProgress(percent, begin, end, null) and
 *   onSpeakProgress(percent, begin, end), where [begin, end) are positions in the text and
 *   percent = end * 100 / text length; one tick after the last piece, onCompleted(null).
 * A piece is speed / 10 characters (at least 1); speed is the SpeechConstant.SPEED parameter,
 * 0-100, default 50, so the default is 5 characters per 100 ms. A text of n characters takes
 * ceil(n / piece) ticks to complete.
 * pauseSpeaking() stops the ticks and reports onSpeakPaused(); resumeSpeaking() reports
 * onSpeakResumed() and the ticks go on where they stopped. stopSpeaking() ends the session with no
 * further callback. isSpeaking() is true from startSpeaking until the session completes or is
 * stopped, paused or not; it is already false inside onCompleted.
 * A new startSpeaking ends the running session silently, as stopSpeaking does.
 *
 * For tests: setNextError(error) makes the next startSpeaking (of any synthesizer) fail: it still
 * returns ErrorCode.SUCCESS, then reports onCompleted(error) on the main looper, with no
 * onSpeakBegin and no progress. setNextError(null) withdraws it.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private static final String TAG = "SpeechSynthesizer";
	/** 每次播报进度的间隔 */
	public static final long TICK_MS = 100;
	private static final int DEFAULT_SPEED = 50;

	private static SpeechError nextError = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private boolean destroyed = false;
	/** the running session, null when idle */
	private Session session = null;

	private SpeechSynthesizer() {
	}

	/**
	 * @param listener
	 *            may be null; otherwise told onInit(ErrorCode.SUCCESS) on the main looper
	 * @return a new synthesizer
	 */
	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** Test hook: the next startSpeaking reports onCompleted(error) instead of speaking. */
	public static synchronized void setNextError(SpeechError error) {
		nextError = error;
	}

	private static synchronized SpeechError takeNextError() {
		SpeechError error = nextError;
		nextError = null;
		return error;
	}

	/**
	 * @param value
	 *            null removes the parameter
	 * @return always true
	 */
	public boolean setParameter(String key, String value) {
		if (key == null) {
			return false;
		}
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	/**
	 * @return ErrorCode.SUCCESS when the session started (the listener hears the rest);
	 *         ERROR_ENGINE_DESTROYED, ERROR_NOT_INIT or ERROR_INVALID_PARAM otherwise, with no
	 *         callback
	 */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (destroyed) {
			return ErrorCode.ERROR_ENGINE_DESTROYED;
		}
		if (SpeechUtility.getUtility() == null) {
			Log.w(TAG, "startSpeaking: SpeechUtility.createUtility was not called");
			return ErrorCode.ERROR_NOT_INIT;
		}
		if (text == null || text.length() == 0 || listener == null) {
			return ErrorCode.ERROR_INVALID_PARAM;
		}
		stopSpeaking();

		final Session s = new Session(text, listener, piece());
		session = s;
		final SpeechError error = takeNextError();
		if (error != null) {
			Log.d(TAG, "startSpeaking: failing with " + error.getPlainDescription(true));
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (session == s) {
						session = null;
						s.listener.onCompleted(error);
					}
				}
			});
			return ErrorCode.SUCCESS;
		}
		Log.d(TAG, "startSpeaking: " + text.length() + " chars, " + s.piece + " per tick");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (session != s) {
					return;
				}
				s.listener.onSpeakBegin();
				// A pause that came before this point leaves the first piece for resume.
				if (session == s && !s.paused) {
					tick(s);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	private int piece() {
		int speed = DEFAULT_SPEED;
		String value = params.get(SpeechConstant.SPEED);
		if (value != null) {
			try {
				speed = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				Log.w(TAG, "bad speed " + value);
			}
		}
		speed = Math.max(0, Math.min(100, speed));
		return Math.max(1, speed / 10);
	}

	/** Speaks the next piece, or completes when none is left. */
	private void tick(final Session s) {
		if (session != s || s.paused) {
			return;
		}
		int length = s.text.length();
		if (s.position >= length) {
			session = null;
			s.listener.onCompleted(null);
			return;
		}
		int begin = s.position;
		int end = Math.min(length, begin + s.piece);
		int percent = (int) ((long) end * 100 / length);
		s.position = end;
		s.listener.onBufferProgress(percent, begin, end, null);
		if (session != s) {
			return;
		}
		s.listener.onSpeakProgress(percent, begin, end);
		if (session != s || s.paused) {
			return;
		}
		scheduleTick(s);
	}

	private void scheduleTick(final Session s) {
		s.next = new Runnable() {
			@Override
			public void run() {
				tick(s);
			}
		};
		handler.postDelayed(s.next, TICK_MS);
	}

	public void pauseSpeaking() {
		final Session s = session;
		if (s == null || s.paused) {
			return;
		}
		s.paused = true;
		if (s.next != null) {
			handler.removeCallbacks(s.next);
			s.next = null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (session == s) {
					s.listener.onSpeakPaused();
				}
			}
		});
	}

	public void resumeSpeaking() {
		final Session s = session;
		if (s == null || !s.paused) {
			return;
		}
		s.paused = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (session != s) {
					return;
				}
				s.listener.onSpeakResumed();
				if (session == s && !s.paused && s.next == null) {
					scheduleTick(s);
				}
			}
		});
	}

	/** Ends the session; its listener hears nothing more. */
	public void stopSpeaking() {
		Session s = session;
		session = null;
		// Callbacks already posted for s check the session and do nothing.
		if (s != null && s.next != null) {
			handler.removeCallbacks(s.next);
			s.next = null;
		}
	}

	public boolean isSpeaking() {
		return session != null;
	}

	/** Stops and releases the synthesizer; later startSpeaking calls fail. */
	public boolean destroy() {
		stopSpeaking();
		destroyed = true;
		return true;
	}

	private static class Session {
		final String text;
		final SynthesizerListener listener;
		final int piece;
		int position = 0;
		boolean paused = false;
		Runnable next = null;

		Session(String text, SynthesizerListener listener, int piece) {
			this.text = text;
			this.listener = listener;
			this.piece = piece;
		}
	}
}
