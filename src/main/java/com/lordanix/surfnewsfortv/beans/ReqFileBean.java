package com.lordanix.surfnewsfortv.beans;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;

/**
 * <p>
 * 文件请求体
 * </p>
 * 
 */
public class ReqFileBean {

	private Context mContext = null;// 上下文
	private String newsId = "";// 新闻id
	private String imgUrl = "";// 图片url pics使用
	private String paramPath = ""; // 参数的地址路径
	/**
	 * Starts at -1, so -1 means no position has been given yet.
	 */
	private int index = -1; // 图片费後位置标示，由-1增加
	private int imageWidth = 0;// 图片宽度
	private int imageHeight = 0;// 图片高度
	/**
	 * Callers must null-check before use, as the field comment says.
	 */
	private View imgIV;// 注意该字段可能为null
	private View loadIV;// 加载成功后显示的提示信息 (为textView)
	private String json = "";// json 视频专用
	private OnFileLoadListener listener = null;// 监听器
	/**
	 * Null by default and not set by this bean; the caller must supply a Handler before any code
	 * posts to it.
	 */
	private Handler hanlder = null; // 该对象使用会根据不同的情况进行处理，要使用一定要在调用方法的时候进行初始化

	private boolean isNewsBodyImages = false;// 判定是否是拉取主体图片

	/**
	 * Equality rests on imgUrl alone, so requests for the same image URL count as duplicates
	 * whatever their news id or views.
	 */
	@Override
	public boolean equals(Object o) {
		// Matching on class name means subclasses never equal this class; throws
		// NullPointerException if o is null.
		if (o.getClass().getName().equals(this.getClass().getName())) {
			if (o instanceof ReqFileBean) {
				// Throws NullPointerException if the other bean's imgUrl was set to null.
				if (((ReqFileBean) o).getImgUrl().equals(this.getImgUrl())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return imgUrl == null ? 0 : imgUrl.hashCode();
	}

	/**
	 * @return the mContext
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * @return the hanlder
	 */
	public Handler getHanlder() {
		return hanlder;
	}

	/**
	 * @return the imageHeight
	 */
	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * @return the imageWidth
	 */
	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * @return the imgIV
	 */
	public View getImgIV() {
		return imgIV;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return the json
	 */
	public String getJson() {
		return json;
	}

	/**
	 * @return the listener
	 */
	public OnFileLoadListener getListener() {
		return listener;
	}

	/**
	 * @return the loadIV
	 */
	public View getLoadIV() {
		return loadIV;
	}

	/**
	 * @return the newsId
	 */
	public String getNewsId() {
		return newsId;
	}

	/**
	 * @return the paramPath
	 */
	public String getParamPath() {
		return paramPath;
	}

	/**
	 * @return the isNewsBodyImages
	 */
	public boolean isNewsBodyImages() {
		return isNewsBodyImages;
	}

	/**
	 * @param mContext
	 *            the mContext to set
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @param hanlder
	 *            the hanlder to set
	 */
	public void setHanlder(Handler hanlder) {
		this.hanlder = hanlder;
	}

	/**
	 * @param imageHeight
	 *            the imageHeight to set
	 */
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * @param imageWidth
	 *            the imageWidth to set
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * @param imgIV
	 *            the imgIV to set
	 */
	public void setImgIV(View imgIV) {
		this.imgIV = imgIV;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @param json
	 *            the json to set
	 */
	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(OnFileLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * @param loadIV
	 *            the loadIV to set
	 */
	public void setLoadIV(View loadIV) {
		this.loadIV = loadIV;
	}

	/**
	 * @param isNewsBodyImages
	 *            the isNewsBodyImages to set
	 */
	public void setNewsBodyImages(boolean isNewsBodyImages) {
		this.isNewsBodyImages = isNewsBodyImages;
	}

	/**
	 * @param newsId
	 *            the newsId to set
	 */
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * @param paramPath
	 *            the paramPath to set
	 */
	public void setParamPath(String paramPath) {
		this.paramPath = paramPath;
	}

}
