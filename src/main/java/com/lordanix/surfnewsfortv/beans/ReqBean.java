package com.lordanix.surfnewsfortv.beans;

import android.content.Context;
import android.os.Handler;

import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;

/**
 * <p>
 * 网络请求体
 * </p>
 * equals stays identity: LoadHelper's Vector.contains dedupe then only skips re-adding the very
 * same request object.
 */
public class ReqBean {

	/**
	 * The String fields start as empty strings, not null. The setters store any value, null
	 * included, without checks.
	 */
	private Context mContext = null;// 上下文
	private String url = "";// 请求地址
	private int reqMode = 0;// 请求模式
	private String reqType = "";// 请求方式 ("post")
	private String json = "";// 请求内容
	private OnLoadListener lister = null;// 监听器
	/**
	 * Carried with the request only; this class never reads it.
	 */
	private Object obj = null;// 调用者附带的对象
	/**
	 * Non-null: LoadHelper posts the callbacks to it; null: they run on a new thread.
	 */
	private Handler handler = null;
	private String newsId = "";// 栏目id + 新闻id, 正文缓存key
	private int index = 0;// 正文位置
	private PrestrainBody prestrain = null;// 预加载正文

	public Context getContext() {
		return mContext;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getIndex() {
		return index;
	}

	public String getJson() {
		return json;
	}

	public OnLoadListener getLister() {
		return lister;
	}

	public String getNewsId() {
		return newsId;
	}

	public Object getObj() {
		return obj;
	}

	public PrestrainBody getPrestrain() {
		return prestrain;
	}

	public int getReqMode() {
		return reqMode;
	}

	public String getReqType() {
		return reqType;
	}

	public String getUrl() {
		return url;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * null is allowed and selects the new-thread path described on the field.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setLister(OnLoadListener lister) {
		this.lister = lister;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPrestrain(PrestrainBody prestrain) {
		this.prestrain = prestrain;
	}

	public void setReqMode(int reqMode) {
		this.reqMode = reqMode;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
