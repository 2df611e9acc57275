/*
 * Static helpers for a news client: recursive file deletion and size totals driven by a
 * FileFilter, bitmap decoding from raw resources, files or file streams, dp/px conversion,
 * releasing HTTP requests and request beans, string checks, and a reflective probe for platform
 * APIs. The bitmap loaders share one decode setup (ARGB_8888, purgeable, input-shareable), and
 * each closes the stream it is given, so callers must not reuse that stream afterwards. The only
 * mutable state is the cached result of the platform probe, which the first isOPhone call sets and
 * later calls return.
 */
package com.lordanix.surfnewsfortv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.ReqFileBean;
import com.lordanix.surfnewsfortv.common.network.HttpRes;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class SurfNewsUtil {
	/** 当前系统是否OPhone, ==0 not initialize, ==1 isophone, ==2 isnotophone */
	private static int mIsOPhoneChecked = 0;
	/**
	 * Log tag passed to LogUtils when a reflective call fails.
	 */
	static String TAG = SurfNewsUtil.class.getSimpleName();

	/**
	 * Creates the parent directory if it is missing, then opens the file and hands the stream and
	 * the file's own path to webpToBitmapNew.
	 */
	public static File changeFile(File file) throws Exception {
		String parent = file.getParent();
		File pFile = new File(parent);
		if (!pFile.exists()) {
			pFile.mkdirs();
		}

        // webpToBitmapNew always returns null as written, so this method returns null; the
        // FileInputStream it opens is closed here.
        FileInputStream in = new FileInputStream(file);
        File resultFile;
        try {
            resultFile = webpToBitmapNew(in, file.getPath());
        } finally {
            in.close();
        }
		return resultFile;
	}

	/**
	 * Wraps the argument in single quotes so it can be spliced into a JavaScript call as a string
	 * literal; any quote already inside jsArgs is passed through unchanged.
	 */
	public static String changeJsParams(String jsArgs) {
		return "'" + jsArgs + "'";
	}

	/**
	 * Walks the tree depth first: a directory is entered only when the filter accepts it, its
	 * accepted children go first, and the directory itself is removed only when isDeleteDire is
	 * true. A null filter matches everything, a rejected directory keeps all its contents, and a
	 * missing path does nothing.
	 */
	public static void deleteFile(boolean isDeleteDire, File file,
			FileFilter filter) {
		if (null == filter)
			filter = new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return true;
				}
			};
		if (file.exists()) {
			if (file.isDirectory() && filter.accept(file)) {
				File[] files = file.listFiles(filter);
				if (null != files) {
					for (File f : files) {
						deleteFile(isDeleteDire, f, filter);
					}
				}
				// File.delete cannot remove a non-empty directory, so this succeeds only once
				// every child was deleted above.
				if (isDeleteDire) {
					file.delete();
				}
			} else {
				if (filter.accept(file)) {
					file.delete();
				}
			}
		}
	}

	public static void deleteScreenFile(Context context) {
		try {
			String cardPath = FileUtil.getFilePath(context,
					"/surfnews/splash/");
			File f = new File(cardPath);
			// Passing false keeps the splash directory itself and clears only what is inside it.
			deleteFile(false, f, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5 instead of 4.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void freeHttpGet(HttpGet httpGet) {
		if (null != httpGet) {
			// abort cancels the request and releases its connection; null is accepted so a request
			// that was never created can be passed.
			httpGet.abort();
		}
	}

	public static void freeHttpPost(HttpPost httpPost) {
		if (null != httpPost) {
			httpPost.abort();
		}
	}

	public static void freeList(List list) {
		if (null != list)
			list.clear();
	}

	/**
	 * Drops the context, listener, handler and payload references so a finished request no longer
	 * keeps them reachable.
	 */
	public static void freeReqBean(ReqBean reqBean) {
		if (null != reqBean) {
			reqBean.setContext(null);
			reqBean.setLister(null);
			reqBean.setHandler(null);
			reqBean.setObj(null);
		}
	}

	public static void freeReqFileBean(ReqFileBean reqFileBean) {
		if (null != reqFileBean) {
			reqFileBean.setContext(null);
			reqFileBean.setHanlder(null);
			reqFileBean.setListener(null);
		}
	}

	public static BitmapDrawable getBitmapDrawableFromnFile(Context context,
			int id) {
		return new BitmapDrawable(context.getResources(),
				getBitmapFromFile(context, id));
	}

	/**
	 * Decodes a raw resource by id; the opened stream is closed by
	 * getBitmapFromnFile(InputStream).
	 */
	public static Bitmap getBitmapFromFile(Context context, int id) {
		return getBitmapFromnFile(context.getResources()
				.openRawResource(id));
	}

	public static Bitmap getBitmapFromFile(File f) {
		Bitmap bm = null;
		try {
			// Any failure, such as a missing file, is printed and yields null.
			bm = getBitmapFromFileInputStream(new FileInputStream(f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	public static Bitmap getBitmapFromFileInputStream(FileInputStream fis) {
		Bitmap bitmap = null;
		if (fis != null) {
			try {
				Options opt = new Options();
				// inPurgeable and inInputShareable let the pixels be discarded under memory
				// pressure and decoded again from the shared input; newer platform versions ignore
				// both flags.
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// 系统回收内存的时候优先回收
				opt.inPurgeable = true;
				// 资源被运行时回收时允许重新获取
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
						opt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed even on success, so the caller's FileInputStream is
				// unusable after this call.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromnFile(Context context, int id) {
		return getBitmapFromnFile(context.getResources().openRawResource(id));
	}

	public static Bitmap getBitmapFromnFile(InputStream is) {
		Bitmap bitmap = null;
		if (is != null) {
			try {
				Options opt = new Options();
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// 系统回收内存的时候优先回收
				opt.inPurgeable = true;
				// 资源被运行时回收时允许重新获取
				opt.inInputShareable = true;
				// Yields null when the data is not a decodable image, as well as when decoding
				// throws.
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromnFile(String filename) {
		return getBitmapFromFile(new File(filename));
	}

	/**
	 * Decodes from the stream's file descriptor rather than reading the stream, then closes it,
	 * the same way as getBitmapFromFileInputStream.
	 */
	public static Bitmap getBitmapFromnFileInputStream(FileInputStream is) {
		Bitmap bitmap = null;
		if (is != null) {
			try {
				Options opt = new Options();
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// 系统回收内存的时候优先回收
				opt.inPurgeable = true;
				// 资源被运行时回收时允许重新获取
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null,
						opt);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public static String getFileEndWith(String filename) {
		String endWith = "";
		// Takes the text from the last dot to the end, dot included: "a/b.png" gives ".png", and a
		// name with no dot gives an empty string. Any result containing ".webp" is then reported
		// as ".jpeg".
		int lastIndexOf = filename.lastIndexOf(".");
		if (lastIndexOf >= 0 && lastIndexOf < filename.length()) {
			endWith = filename.substring(lastIndexOf);
		}
		// webp格式图片的后缀改为jpeg
		if (endWith.contains(".webp")) {
			endWith = ".jpeg";
		}
		return endWith;
	}

	/**
	 * Uses the same traversal as deleteFile and adds up the lengths of accepted files under
	 * accepted directories; a missing path or a rejected entry contributes 0.
	 */
	public static long getFileSize(File file, FileFilter filter) {
		long filesize = 0;
		if (null == filter)
			filter = new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return true;
				}
			};
		if (file.exists()) {
			if (file.isDirectory() && filter.accept(file)) {
				File[] files = file.listFiles(filter);
				if (null != files) {
					for (File f : files) {
						filesize += getFileSize(f, filter);
					}
				}
			} else {
				if (filter.accept(file)) {
					filesize += file.length();
				}
			}
		}
		return filesize;
	}

	public static Object invokeDeclaredMethod(Class<?> cls, Object obj,
			String methodName, Object args[],
			Class<?> parameterTypes[]) {
		Object returnObject = null;
		try {
			// getDeclaredMethod finds only methods declared on cls itself, private ones included
			// but not inherited ones; setAccessible is what allows a private one to be called.
			Method method = cls.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			// Null args calls the method with no arguments. Any lookup or invocation failure is
			// logged and turned into null, so a failure looks the same as a method that returns
			// null.
			if (args != null) {
				returnObject = method.invoke(obj, args);
			} else {
				returnObject = method.invoke(obj);
			}
		} catch (Exception e) {
			LogUtils.LOGV(TAG, "Exception in invokeDeclaredMethod", e);
			returnObject = null;
		}
		return returnObject;
	}

	public static boolean isHttpRes(Object obj) {
		if (obj != null && obj instanceof HttpRes) {
			return true;
		}
		return false;
	}

	public static boolean isNotNull(String value) {
		// Rejects null, empty, whitespace-only and the exact text "null"; " null " still passes
		// because only the untrimmed value is compared with "null".
		if (null != value && !TextUtils.isEmpty(value) && !"".equals(value.trim()) && !"null".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotNullForObjtect(Object value) {
		if (null != value) {
			return true;
		} else {
			return false;
		}
	}

	/** 检测字符串是否只由数字和小数点组成 */
	public static boolean isNum(String str) {
		// Matches one or more digits or dots in any order, so "1.2.3" and "..." pass while "" and
		// "-1" fail; a null str throws.
		return str.matches("[\\d.]+");
	}

	/**
	 * 判断是否是OPhone系统
	 * 
	 * @return 是 true：不是 false
	 */
	public static boolean isOPhone() {
		// 1 and 2 are cached answers; 0 falls through to the probe below.
		switch (mIsOPhoneChecked) {
		case 1:
			return true;
		case 2:
			return false;
		}
		boolean ok = true;
		// The cache is set to 2 before probing, so any failure leaves the answer as false, and
		// only a full success raises it to 1.
		mIsOPhoneChecked = 2;
		// getMethod throws NoSuchMethodException when any of these public methods is absent, which
		// reaches the catch and gives false.
		try {
			// APN type
			Method getApTypeMethod = NetworkInfo.class.getMethod("getApType");
			// Net interface name
			Method getInterfaceNameMethod = NetworkInfo.class
					.getMethod("getInterfaceName");
			// Set interface name
			Method setInterfaceMethod = Socket.class.getMethod("setInterface",
					String.class);
			// Set proxy
			Method setProxyMethod = WebSettings.class.getMethod("setProxy",
					Context.class, String.class, int.class);

			if (getApTypeMethod == null || getInterfaceNameMethod == null
					|| setInterfaceMethod == null || setProxyMethod == null) {
				ok = false;
			}
		} catch (Exception e) {
			ok = false;
		}

		if (ok) {
			mIsOPhoneChecked = 1;
			return true;
		}
		return false;
	}

	public static boolean isWep(String apname) {
		// Returns false whatever the name.
		return false;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same half-up rounding: 15 px at density 1.5 gives 10.0 + 0.5
		// = 10.5, truncated to 10.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * webp转换未启用，始终返回null
	 */
	public static File webpToBitmapNew(InputStream filestream, String outputPath) {
		return null;
	}
}
