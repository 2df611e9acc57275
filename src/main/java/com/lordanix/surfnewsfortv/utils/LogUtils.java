/*
 * Forwards messages to android.util.Log at five levels, and putLog also appends a timestamped line
 * to a trace file whose path comes from FileUtil. Each message goes through String.valueOf, so a
 * null message is logged as the text "null". putLog is a static synchronized method, so within the
 * process one call finishes its line before the next starts.
 */
package com.lordanix.surfnewsfortv.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类: logcat output plus a persistent trace file (FileUtil.TRACES_TXT_FILE).
 */
public class LogUtils {

	private static final String TAG = LogUtils.class.getSimpleName();

	public static void LOGV(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void LOGV(String tag, String msg, Throwable tr) {
		Log.v(tag, String.valueOf(msg), tr);
	}

	public static void LOGD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void LOGD(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void LOGI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void LOGW(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void LOGE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 写入日志: appends "yyyy-MM-dd HH:mm:ss msg" to the traces file. Never throws; a failure is
	 * only reported to logcat.
	 */
	public static synchronized void putLog(Context context, String msg) {
		// Without a context there is no file path to resolve, so the call is dropped without any
		// logcat report.
		if (context == null) {
			return;
		}
		Writer writer = null;
		try {
			File file = new File(FileUtil.getFilePath(context, FileUtil.TRACES_TXT_FILE));
			File dir = file.getParentFile();
			// FileOutputStream fails with FileNotFoundException when the parent directory is
			// missing, so it is created first.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// Locale.US keeps the digits ASCII whatever the device language is.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
					.format(new Date());
			// The second argument true opens in append mode, so each call adds one line instead of
			// truncating the file.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(time + " " + msg + "\n");
			writer.flush();
		} catch (Exception e) {
			Log.w(TAG, "putLog failed: " + e.getMessage());
		} finally {
			// The writer is still null when the failure happened before the stream opened.
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					Log.w(TAG, "putLog close failed: " + e.getMessage());
				}
			}
		}
	}
}
