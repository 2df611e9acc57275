/*
 * Keeps settings and software-update state in one private SharedPreferences file, reads device and
 * app information, and formats or posts small UI output. Every setter writes with commit(), so a
 * getter called right afterwards reads the new value. Update details are written together by
 * setSoftUpdate and read back by getSoftUpdate, which PatchUtil uses to get the expected patch
 * hash. Device lookups catch their exceptions and return "" or null, and the notification and
 * toast helpers only log a failure.
 */
package com.lordanix.surfnewsfortv.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Software;
import com.lordanix.surfnewsfortv.common.constant.SurfNewsConstants;
import com.lordanix.surfnewsfortv.ui.views.ToastCustom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类: preferences (file SP_NAME_MAIN), device information and small UI helpers.
 */
public class Utility {

	private static final String TAG = Utility.class.getSimpleName();

	/** 手动检查更新 (set by AboutFragment) */
	public static boolean MANUAL_CHECK = false;

	/**
	 * Every getSp call opens this file, so the keys below and the SurfNewsConstants keys used here
	 * all share it; renaming it makes every stored value read as its default.
	 */
	private static final String SP_NAME_MAIN = "SP_NAME_MAIN";

	// keys with no counterpart in SurfNewsConstants
	private static final String SP_AUTOPLAY_NEWS = "SP_AUTOPLAY_NEWS";
	private static final String SP_DM = "SP_DM";
	private static final String SP_LOCAL_UID = "SP_LOCAL_UID";
	private static final String SP_SOFTUPDATE_FILE_DOWNLOADED = "SP_SOFTUPDATE_FILE_DOWNLOADED";
	/**
	 * These six keys are written in one editor by setSoftUpdate and read by getSoftUpdate;
	 * changing a key string makes an old stored value fall back to its default.
	 */
	private static final String SP_SOFTUPDATE_TITLE = "SP_SOFTUPDATE_TITLE";
	private static final String SP_SOFTUPDATE_INFO = "SP_SOFTUPDATE_INFO";
	private static final String SP_SOFTUPDATE_VERSION = "SP_SOFTUPDATE_VERSION";
	private static final String SP_SOFTUPDATE_UPDATE_URL = "SP_SOFTUPDATE_UPDATE_URL";
	private static final String SP_SOFTUPDATE_PATCH_URL = "SP_SOFTUPDATE_PATCH_URL";
	private static final String SP_SOFTUPDATE_PATCH_HASHCODE = "SP_SOFTUPDATE_PATCH_HASHCODE";

	/**
	 * A fixed id, so on Android 8 and later every update notification reuses one channel rather
	 * than registering new ones.
	 */
	private static final String UPDATE_CHANNEL_ID = "surfnews_update";
	/** differs from the ids in SurfNewsConstants (9, 333, 349) */
	private static final int UPDATE_NOTIFICATION_ID = 100;

	/**
	 * Android caches the SharedPreferences object per file name, so opening it on each access does
	 * not reread the file.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
	}

	/********************************设置与升级状态********************************/

	public static boolean getAutoplayNews(Context context) {
		return getSp(context).getBoolean(SP_AUTOPLAY_NEWS, false);
	}

	public static void setAutoplayNews(Context context, boolean isAutoplay) {
		// commit() writes to disk on the calling thread before returning, unlike apply(); the
		// other setters here do the same.
		getSp(context).edit().putBoolean(SP_AUTOPLAY_NEWS, isAutoplay).commit();
	}

	/**
	 * @return the stored resolution "width*height", "" when none is stored
	 */
	public static String getDm(Context context) {
		return getSp(context).getString(SP_DM, "");
	}

	public static void setDm(Context context, String dm) {
		getSp(context).edit().putString(SP_DM, dm).commit();
	}

	public static int getDownProgress(Context context) {
		// 0 when no download has stored any progress yet.
		return getSp(context).getInt(SurfNewsConstants.SP_SOFTUPDATE_DOWN_PROGRESS, 0);
	}

	public static void setDownProgress(Context context, int progress) {
		getSp(context).edit().putInt(SurfNewsConstants.SP_SOFTUPDATE_DOWN_PROGRESS, progress)
				.commit();
	}

	public static boolean getIsDownloading(Context context) {
		return getSp(context).getBoolean(SurfNewsConstants.SP_SOFTUPDATE_IS_DOWNLOADING, false);
	}

	public static void setIsDownloading(Context context, boolean isDownloading) {
		getSp(context).edit()
				.putBoolean(SurfNewsConstants.SP_SOFTUPDATE_IS_DOWNLOADING, isDownloading).commit();
	}

	public static boolean isUpgradeFileDownloaded(Context context) {
		return getSp(context).getBoolean(SP_SOFTUPDATE_FILE_DOWNLOADED, false);
	}

	public static void setUpgradeFileDownloaded(Context context, boolean isDownloaded) {
		getSp(context).edit().putBoolean(SP_SOFTUPDATE_FILE_DOWNLOADED, isDownloaded).commit();
	}

	/**
	 * @param type 1: 全量apk, 0: 增量patch
	 */
	public static void setCurrentDownloadType(Context context, int type) {
		// The value is stored as given; nothing here checks that it is 0 or 1.
		getSp(context).edit().putInt(SurfNewsConstants.SP_SOFTUPDATE_CUEERNT_DOWNLOAD_TYPE, type)
				.commit();
	}

	/**
	 * @return the stored patch merge status; false until set
	 */
	public static boolean getSyntheticStatus(Context context) {
		return getSp(context).getBoolean(SurfNewsConstants.SP_MAIN_UPGRADE_SYNTHETIC_STATUS, false);
	}

	public static void setSyntheticStatus(Context context, boolean status) {
		getSp(context).edit().putBoolean(SurfNewsConstants.SP_MAIN_UPGRADE_SYNTHETIC_STATUS, status)
				.commit();
	}

	/**
	 * @param isCmwap the server's networking.cmwap value
	 */
	public static void setNetwork(Context context, int isCmwap) {
		getSp(context).edit()
				.putInt(SurfNewsConstants.SP_SOFTUPDATE_CONFIR_NETWORKING_TYPE, isCmwap).commit();
	}

	/**
	 * @return the stored update information; a new Software (empty title and version) when none
	 *         was stored. Never null.
	 */
	public static Software getSoftUpdate(Context context) {
		// Each field falls back to its own default, so on first run the result has empty strings,
		// sizes of 0 and a null update URL.
		SharedPreferences sp = getSp(context);
		Software software = new Software();
		software.setTitle(sp.getString(SP_SOFTUPDATE_TITLE, ""));
		software.setInfo(sp.getString(SP_SOFTUPDATE_INFO, ""));
		software.setVersion(sp.getString(SP_SOFTUPDATE_VERSION, ""));
		// Unlike the other strings this defaults to null, so callers must check the update URL for
		// null rather than for "".
		software.setUpdateUrl(sp.getString(SP_SOFTUPDATE_UPDATE_URL, null));
		software.setPatchUrl(sp.getString(SP_SOFTUPDATE_PATCH_URL, ""));
		software.setPatchHashCode(sp.getString(SP_SOFTUPDATE_PATCH_HASHCODE, ""));
		software.setChannelSize(sp.getLong(SurfNewsConstants.SP_SOFTUPDATE_CHANNEL_SIZE, 0));
		software.setIncrementalSize(sp.getLong(SurfNewsConstants.SP_SOFTUPDATE_INCREMENTAL_SIZE, 0));
		return software;
	}

	/**
	 * Stores the update information that getSoftUpdate reads back.
	 */
	public static void setSoftUpdate(Context context, Software software) {
		// A null Software writes nothing and leaves the previous update details in place.
		if (software == null) {
			return;
		}
		// All values go into one editor and are committed once, so a reader never sees the title
		// of one update mixed with the version of another.
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString(SP_SOFTUPDATE_TITLE, software.getTitle());
		editor.putString(SP_SOFTUPDATE_INFO, software.getInfo());
		editor.putString(SP_SOFTUPDATE_VERSION, software.getVersion());
		// On Android putString with a null value removes the key, so a missing update URL reads
		// back as null through getSoftUpdate.
		editor.putString(SP_SOFTUPDATE_UPDATE_URL, software.getUpdateUrl());
		editor.putString(SP_SOFTUPDATE_PATCH_URL, software.getPatchUrl());
		editor.putString(SP_SOFTUPDATE_PATCH_HASHCODE, software.getPatchHashCode());
		editor.putLong(SurfNewsConstants.SP_SOFTUPDATE_CHANNEL_SIZE, software.getChannelSize());
		editor.putLong(SurfNewsConstants.SP_SOFTUPDATE_INCREMENTAL_SIZE, software.getIncrementalSize());
		editor.commit();
	}

	/********************************设备与应用信息********************************/

	/**
	 * @return the installed versionCode as a decimal string, "" if it cannot be read
	 */
	@SuppressWarnings("deprecation")
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// versionCode is deprecated from API 28, hence the suppression; a versionCode of 23 is
			// returned as "23".
			return String.valueOf(info.versionCode);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getVersion Exception " + e.getMessage());
			return "";
		}
	}

	/**
	 * @return the integer value of str, 0 for null, "" or text that is not an integer
	 */
	public static int stringToInt(Context context, String str) {
		// Examples: null or "" gives 0, " 42 " gives 42 after trim, and "4.2" gives 0.
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			// A value beyond int range, such as "2147483648", also throws NumberFormatException
			// and so gives 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			LogUtils.LOGW(TAG, "stringToInt not a number: " + str);
			return 0;
		}
	}

	/**
	 * @return the stored user id, "" when none is stored
	 */
	public static String getLocalUid(Context context) {
		return getSp(context).getString(SP_LOCAL_UID, "");
	}

	/**
	 * @return Settings.Secure.ANDROID_ID, or null
	 */
	public static String getDeviceId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getDeviceId Exception " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return the IMSI, or null when there is no telephony or the permission is missing
	 */
	@SuppressWarnings("MissingPermission")
	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Guards against a device that returns no telephony service.
			if (tm == null) {
				return null;
			}
			// A missing phone-state permission surfaces as a SecurityException, caught below.
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			LogUtils.LOGW(TAG, "getSubscriberId no permission");
			return null;
		} catch (Exception e) {
			LogUtils.LOGW(TAG, "getSubscriberId Exception " + e.getMessage());
			return null;
		}
	}

	/** 屏幕宽度 (px) */
	public static int getDisplayWidth(Context context) {
		// Pixels of the current configuration; with the xhdpi density of 2.0, a 960dp-wide screen
		// gives 1920.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕高度 (px) */
	public static int getDisplayHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static float getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/********************************UI********************************/

	/**
	 * @param time milliseconds
	 * @return " yyyy-MM-dd HH:mm" (leading space, since callers append it to the source text),
	 *         "" when time is not set
	 */
	public static String getTimeStr(long time) {
		// 0 or a negative time means no time is set; for example 0 gives "" rather than the epoch.
		if (time <= 0) {
			return "";
		}
		// A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the device
		// locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return " " + format.format(new Date(time));
	}

	/**
	 * 升级通知: posts a notification with the update title and information; tapping it opens
	 * the app.
	 */
	@SuppressWarnings("deprecation")
	public static void notificationInfo(Context context, Software software) {
		if (context == null || software == null) {
			return;
		}
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm == null) {
				return;
			}
			String title = software.getTitle();
			// An empty title would leave the notification with no heading, so the app name is
			// used.
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string.app_name);
			}
			Notification.Builder builder;
			// From Android 8 a notification without a channel is not shown; creating a channel
			// that already exists with this id does not duplicate it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(UPDATE_CHANNEL_ID,
						context.getString(R.string.app_name),
						NotificationManager.IMPORTANCE_DEFAULT);
				nm.createNotificationChannel(channel);
				builder = new Notification.Builder(context, UPDATE_CHANNEL_ID);
			} else {
				// The channel-less constructor is deprecated, hence the suppression; it is used
				// only below Android 8.
				builder = new Notification.Builder(context);
			}
			// setAutoCancel removes the notification once the user taps it.
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(title)
					.setContentText(software.getInfo())
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			// Null when the package has no launcher activity; the notification is then posted
			// without a tap action.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(
					context.getPackageName());
			if (launch != null) {
				// FLAG_IMMUTABLE exists from API 23 and is required for apps targeting Android 12;
				// FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 0.
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					flags |= PendingIntent.FLAG_IMMUTABLE;
				}
				builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
			}
			// The fixed id makes a later update notification replace the earlier one instead of
			// stacking.
			nm.notify(UPDATE_NOTIFICATION_ID, builder.build());
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "notificationInfo Exception " + e.getMessage());
		}
	}

	/**
	 * Shows the network error toast on the thread of the given Handler (callers run on worker
	 * threads); the main looper is used when handler is null.
	 */
	public static void showNetworkErrorNotice(final Context context, Handler handler) {
		if (context == null) {
			return;
		}
		if (handler == null) {
			// Without a handler the toast is posted to the main looper, because a toast needs a
			// thread with a Looper.
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The exception is caught inside the Runnable because it runs later on the
					// handler's thread, where the caller cannot catch it.
					new ToastCustom(context).showToast(R.string.network_error_text);
				} catch (Exception e) {
					LogUtils.LOGE(TAG, "showNetworkErrorNotice Exception " + e.getMessage());
				}
			}
		});
	}
}
