package com.lordanix.surfnewsfortv.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lordanix.surfnewsfortv.common.PatchTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 增量升级: the downloaded patch file, its check, and the merge into a new apk.
 */
public class PatchUtil {

	private static final String TAG = PatchUtil.class.getSimpleName();

	/**
	 * @return the patch file, on external storage beside the apk when it is available, else in
	 *         the app's files directory; its directory exists
	 */
	public static File getPatchFile(Context context) {
		File patchFile;
		if (FileUtil.isSDCardAvaliable()) {
			// The path is joined by plain string concatenation, so PATCH_FILE_PATH must supply the
			// separators.
			String sdCardPath = Environment.getExternalStorageDirectory()
					+ FileUtil.PATCH_FILE_PATH;
			patchFile = new File(sdCardPath + FileUtil.PATCH_FILE_NAME);
		} else {
			patchFile = context.getFileStreamPath(FileUtil.PATCH_FILE_NAME);
		}
		File dir = patchFile.getParentFile();
		// Created here so a caller can open the returned file for writing directly. The result of
		// mkdirs is not checked.
		if (dir != null && !dir.exists()) {
			LogUtils.LOGW(TAG, "getPatchFile mkdirs");
			dir.mkdirs();
		}
		return patchFile;
	}

	/**
	 * @return true when the patch file exists, is not empty and, if the server sent a hash, its
	 *         MD5 matches that hash
	 */
	public static boolean checkPatchFile(Context context) {
		File patchFile = getPatchFile(context);
		if (!patchFile.exists() || patchFile.length() <= 0) {
			LogUtils.LOGE(TAG, "checkPatchFile: no patch file");
			return false;
		}
		String hash = Utility.getSoftUpdate(context).getPatchHashCode();
		// No stored hash (getSoftUpdate defaults it to "") means any non-empty patch file passes.
		if (TextUtils.isEmpty(hash)) {
			return true;
		}
		String fileHash = fileMd5(patchFile);
		// fileMd5 returns lowercase hex. The stored hash is trimmed and compared without regard to
		// case.
		boolean valid = hash.trim().equalsIgnoreCase(fileHash);
		LogUtils.LOGI(TAG, "checkPatchFile hash " + hash + " file " + fileHash + " -> " + valid);
		return valid;
	}

	/**
	 * 合成新apk: installed apk + patch -> the apk file FileUtil installs.
	 *
	 * @return the result of PatchTools.applay_patch, -1 when the merge cannot run
	 */
	public static int assemblyAPK(Context context) {
		try {
			// sourceDir is the installed apk, which the patch is applied to.
			String oldApk = context.getApplicationInfo().sourceDir;
			String newApk = FileUtil.getApkFile(context).getAbsolutePath();
			String patch = getPatchFile(context).getAbsolutePath();
			LogUtils.LOGI(TAG, "assemblyAPK " + oldApk + " + " + patch + " -> " + newApk);
			return PatchTools.applay_patch(oldApk, newApk, patch);
		} catch (Throwable t) {
			// UnsatisfiedLinkError when the native library is missing
			LogUtils.LOGE(TAG, "assemblyAPK failed: " + t);
			return -1;
		}
	}

	public static void deletPatchFile(Context context) {
		File patchFile = getPatchFile(context);
		if (patchFile.exists()) {
			// The result of delete is not checked.
			patchFile.delete();
		}
	}

	/** @return lowercase hex MD5 of the file's bytes, "" when it cannot be read */
	private static String fileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Read in 8 KB chunks so the whole patch is never held in memory.
			byte[] buff = new byte[8192];
			int length;
			while ((length = in.read(buff)) != -1) {
				md.update(buff, 0, length);
			}
			return MD5.toHex(md.digest());
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "fileMd5 Exception " + e.getMessage());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
