/*
 * A serializable snapshot of an article's detail view. It holds the title, source, update time,
 * news id and body text, the list of image elements, and paging numbers for the screen being read.
 * No field has an initializer, so strings and the list are null and numbers are 0 or false until
 * set.
 */
package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻详情父类Bean
 */
public class NewsBody implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -5464529296728520128L;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 来源
	 */
	private String source;
	/**
	 * 更新时间
	 */
	private long updateTime;
	/**
	 * 新闻ID
	 */
	private long newsId;
	/**
	 * 是否有图
	 */
	private boolean isHasPic;
	/**
	 * 新闻内容
	 */
	private String bodyStr;
	/**
	 * 图片对象数组
	 */
	private List<HtmlElementBean> elments;
	/**
	 * 当前页
	 */
	private int present;
	/**
	 * 当前浏览屏数
	 */
	private int currentPage;

	/**
	 * 记录图片次序的最小数值
	 */
	private int lastIndex;
	/**
	 * 记录图片次序的最大数值
	 */
	private int nextIndex;

	public String getBodyStr() {
		return bodyStr;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public List<HtmlElementBean> getElments() {
		return elments;
	}

	/**
	 * A plain accessor; nothing here keeps lastIndex at or below nextIndex, so callers must keep
	 * the two consistent themselves.
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	public long getNewsId() {
		return newsId;
	}

	public int getNextIndex() {
		return nextIndex;
	}

	public int getPresent() {
		return present;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public boolean isHasPic() {
		return isHasPic;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * The list stored here must itself be serializable, or writing the whole NewsBody fails with a
	 * NotSerializableException.
	 */
	public void setElments(List<HtmlElementBean> elments) {
		this.elments = elments;
	}

	/**
	 * The setter name drops the "is" prefix of the isHasPic field, while the getter keeps it as
	 * isHasPic.
	 */
	public void setHasPic(boolean isHasPic) {
		this.isHasPic = isHasPic;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

	public void setNextIndex(int nextIndex) {
		this.nextIndex = nextIndex;
	}

	public void setPresent(int present) {
		this.present = present;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
