/*
 * Packs the context, URL, request mode, params and listener into a ReqBean marked "post" and
 * queues it on one shared LoadHelper, which stopNet can later halt.
 */
package com.lordanix.surfnewsfortv.utils;

import android.content.Context;

import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.common.helper.LoadHelper;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;

public class SendRequestUtil {
	private static final String TAG = SendRequestUtil.class.getSimpleName();

	/**
	 * Fetched from LoadHelper.getInstance on the first send; stopNet does nothing before that.
	 */
	private static LoadHelper loadHelper = null;

	public static void sendRequest(Context context,
			OnLoadListener onLoadListener, int requestFlag, String url,
			String params) {
		if (loadHelper == null) {
			loadHelper = LoadHelper.getInstance();
		}
		ReqBean requestBean = new ReqBean();
		requestBean.setContext(context);
		requestBean.setUrl(url);
		requestBean.setReqMode(requestFlag);
		requestBean.setReqType("post");
		requestBean.setJson(params);
		requestBean.setLister(onLoadListener);
		loadHelper.addRequest(requestBean);
	}

	/**
	 * Same as the first overload, but also attaches arg through setObj.
	 */
	public static void sendRequest(Context context,
			OnLoadListener onLoadListener, int requestFlag, String url,
			String params, Object arg) {
		if (loadHelper == null) {
			loadHelper = LoadHelper.getInstance();
		}
		ReqBean requestBean = new ReqBean();
		requestBean.setContext(context);
		requestBean.setUrl(url);
		requestBean.setReqMode(requestFlag);
		requestBean.setReqType("post");
		requestBean.setJson(params);
		requestBean.setLister(onLoadListener);
		requestBean.setObj(arg);
		loadHelper.addRequest(requestBean);
	}

	public static void stopNet() {
		LogUtils.LOGD(TAG, "stopNet...");
		if (loadHelper != null) {
			loadHelper.stopNet();
		}
	}

}
