/*
 * Static helpers for dp and pixel conversion, reflective calls, string checks, title shortening
 * and a device probe; only the probe keeps state, caching its result.
 */
package com.lordanix.surfnewsfortv.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.net.Socket;

/**
 * Define some useful method for object. <br>
 */
public class StringUtil {
	/**
	 * Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.5 gives 15.5, so 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * getDeclaredMethod finds only methods declared on receiverClass itself, not inherited ones. A
	 * null methodArgs calls with no arguments. Any exception is logged and null is returned, the
	 * same as a method that returned null.
	 */
	public static Object invokeDeclaredMethod(Class<?> receiverClass,
			Object receiver, String methodName, Object[] methodArgs,
			Class<?>[] methodParamTypes) {
		Object retObj = null;

		try {
			Method method = receiverClass.getDeclaredMethod(methodName,
					methodParamTypes);
			method.setAccessible(true);
			if (methodArgs == null) {
				retObj = method.invoke(receiver);
			} else {
				retObj = method.invoke(receiver, methodArgs);
			}
		} catch (Exception e) {
			LogUtils.LOGD("StringUtil", "Exception in invokeDeclaredMethod", e);
		}

		return retObj;
	}

	/**
	 * False for null, empty, whitespace-only or exactly "null"; " null " with spaces passes.
	 */
	public static boolean isNotNull(String str) {
		return !(null == str || TextUtils.isEmpty(str) || "".equals(str.trim()) || "null"
				.equals(str));
	}

	public static boolean isNotNullForObjtect(Object obj) {
		return !(null == obj );
	}

	private static int mIsOPhoneChecked = 0;

	/**
	 * mIsOPhoneChecked holds 0 untested, 1 found, 2 not found. On the first call a missing method
	 * makes getMethod throw, which is swallowed and leaves 2, so later calls return false without
	 * probing again.
	 */
	public static boolean isOPhone() {
		switch (mIsOPhoneChecked) {
		case 0:
			mIsOPhoneChecked = 2;
			try {

				final Method getApTypeMethod = NetworkInfo.class
						.getMethod("getApType");
				final Method getInterfaceNameMethod = NetworkInfo.class
						.getMethod("getInterfaceName");
				final Method setInterfaceMethod = Socket.class.getMethod(
						"setInterface", new Class[] { String.class });

				final Method setProxyMethod = WebSettings.class.getMethod(
						"setProxy", new Class[] { Context.class, String.class,
								int.class });
				if (getApTypeMethod != null && getInterfaceNameMethod != null
						&& setInterfaceMethod != null && setProxyMethod != null) {
					mIsOPhoneChecked = 1;
					return true;
				}
			} catch (Exception e) {
			}
			break;
		case 1:
			return true;
		}
		return false;
	}

	/**
	 * Same rounding as dip2px: 15 px at density 1.5 gives 10.5, so 10.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Over ten characters, keeps 7 characters plus "..." when the fifth is '-', otherwise 8; a
	 * null str throws NullPointerException.
	 */
	public static String subStringTitle(String str) {
		if (str.length() > 10) {
			if (str.charAt(4) == '-') {
				str = str.substring(0, 7) + "...";
			} else {
				str = str.substring(0, 8) + "...";
			}

		}
		return str;
	}

	/**
	 * Uses the same test as isNotNull, returning "" when it fails and the input unchanged
	 * otherwise.
	 */
	public static String toString(String obj) {
		if (obj == null || TextUtils.isEmpty(obj) || "".equals(obj.trim())
				|| "null".equals(obj)) {
			return "";
		} else {
			return obj;
		}
	}

}
