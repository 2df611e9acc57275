package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 新闻详情页POJO类
 */
public class NewsPageBean implements Serializable {

	private static final long serialVersionUID = -6072597438864243158L;

	/**
	 * No default, so getGrids returns null until setGrids is called; callers must check for null.
	 */
	private String[][] grids;

	private int pageId;

	private int groups = 0;

	/**
	 * Kept as an int flag, not a boolean: 0 and 1 are the only values the field comment defines.
	 */
	private int fewData = 0; // 是否还有数据，0为未拉取完，1位拉取完

	private int index = 0;

	/**
	 * Starts true, so a page is treated as longer than one screen until a caller sets otherwise.
	 */
	private boolean isPageFull = true; // 页面是否超过一屏

	/**
	 * The getter hands out this same list, so callers that add to it change this bean;
	 * setSingleList may replace it with null.
	 */
	private List<NewSingleBean> singleList = new ArrayList<NewSingleBean>(); // 新闻实体

	private boolean isDownAll = false; // 是否下载完

	public NewsPageBean() {
		super();
	}

	/**
	 * @return the fewData
	 */
	public int getFewData() {
		return fewData;
	}

	/**
	 * @return the grids
	 */
	public String[][] getGrids() {
		return grids;
	}

	/**
	 * @return the groups
	 */
	public int getGroups() {
		return groups;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return the pageId
	 */
	public int getPageId() {
		return pageId;
	}

	/**
	 * @return the singleList
	 */
	public List<NewSingleBean> getSingleList() {
		return singleList;
	}

	/**
	 * @return the isDownAll
	 */
	public boolean isDownAll() {
		return isDownAll;
	}

	/**
	 * @return the isPageFull
	 */
	public boolean isPageFull() {
		return isPageFull;
	}

	/**
	 * @param isDownAll
	 *            the isDownAll to set
	 */
	public void setDownAll(boolean isDownAll) {
		this.isDownAll = isDownAll;
	}

	/**
	 * @param fewData
	 *            the fewData to set
	 */
	public void setFewData(int fewData) {
		this.fewData = fewData;
	}

	/**
	 * @param grids
	 *            the grids to set
	 */
	public void setGrids(String[][] grids) {
		this.grids = grids;
	}

	/**
	 * @param groups
	 *            the groups to set
	 */
	public void setGroups(int groups) {
		this.groups = groups;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @param isPageFull
	 *            the isPageFull to set
	 */
	public void setPageFull(boolean isPageFull) {
		this.isPageFull = isPageFull;
	}

	/**
	 * @param pageId
	 *            the pageId to set
	 */
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	/**
	 * @param singleList
	 *            the singleList to set
	 */
	public void setSingleList(List<NewSingleBean> singleList) {
		this.singleList = singleList;
	}

}
