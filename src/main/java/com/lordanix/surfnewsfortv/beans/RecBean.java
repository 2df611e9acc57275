/*
 * Carries one recommended item as plain strings: source, time, coid, link, image address, title,
 * id, open type and referer. It adds Serializable on top of BaseBean. Every string except imgUrl
 * starts out empty, so those getters return an empty string until set, while getImgUrl returns
 * null until setImgUrl is called. setSourceUrl stores its argument into sourceUrl, and getTitle
 * and setTitle read and write the capitalised Title field.
 */
package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;

public class RecBean extends BaseBean implements Serializable {

	/** 来源 **/
	private String source = "";

	/** 时间 **/
	private String time = "";

	/** 同一广告浏览次数 **/
	private String coid = "";

	/** 图片href **/
	private String sourceUrl = "";

	/** 图片 **/
	private String imgUrl;

	/** 新闻标题 **/
	private String Title = "";

	/** 新闻Id **/
	private String id = "";

	private String openType = "";
	private String referer = "";

	public String getCoid() {
		return coid;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getOpenType() {
		return openType;
	}

	public String getReferer() {
		return referer;
	}

	public String getSource() {
		return source;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return Title;
	}

	public void setCoid(String coid) {
		this.coid = coid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceUrl(String aImageUrl) {
		sourceUrl = aImageUrl;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		Title = title;
	}


}
