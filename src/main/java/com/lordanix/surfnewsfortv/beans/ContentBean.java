/*
 * Holds a parsed article body: the main text, its HTML image elements and its related
 * recommendations. content starts as an empty string, but both lists start as null, so readers
 * must check them before iterating.
 */
package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Bean类
 */
public class ContentBean implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 8875384854716588183L;
	/**
	 * 主体内容
	 */
	private String content = "";
	/**
	 * 图片数组
	 */
	private List<HtmlElementBean> elments = null;
	/**
	 * 相关推荐
	 */
	private List<RecBean> recBeans = null;

	public String getContent() {
		return content;
	}

	public List<HtmlElementBean> getElments() {
		return elments;
	}

	public List<RecBean> getRecBeans() {
		return recBeans;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setElments(List<HtmlElementBean> elments) {
		this.elments = elments;
	}

	public void setRecBeans(List<RecBean> recBeans) {
		this.recBeans = recBeans;
	}

}
