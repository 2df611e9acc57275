package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;

/**
 * Per-page layout state for a three-column news page: a start and end index per column, each
 * column's element, and flags for images, empty text and a following page. Serializable, so
 * renaming or retyping fields changes the stored form.
 */
public class NewsPage implements Serializable {
	private static final long serialVersionUID = -511925703507867645L;
	/**
	 * Set only through setEndLoc; the constructor never fills it, so it stays 0 until the caller
	 * sets it.
	 */
	private int endLoc;// 页尾左右两栏的索引点
	private int startLeft;
	private int endLeft;
	private int startMid;
	private int endMid;
	private int startRight;
	private int endRight;
	/**
	 * The only field the int constructor fills; the no-arg constructor leaves it at 0.
	 */
	private int startLoc;
	private HtmlElementBean elementLeft;// 整个左栏
	private HtmlElementBean elementMid;// 整个中栏
	private HtmlElementBean elementRight;// 整个右栏
	private boolean isNextPage;// 是否含有下一页
	/**
	 * The three image flags and isNoText start false, so a page counts as text-only with content
	 * until a setter says otherwise.
	 */
	private boolean isLeftImage = false;// 左栏是否有图片
	private boolean isMidImage = false;// 中栏是否有图片
	private boolean isRightImage = false;// 右栏是否有图片
	private boolean isNoText = false;// 本页没有内容

	public NewsPage() {
		super();
	}

	/**
	 * @param startLoc
	 *            传入一个开始的位置
	 */
	public NewsPage(int startLoc) {
		// Every other index stays 0 here; callers must set the column ranges before reading them.
		this.startLoc = startLoc;
	}

	/**
	 * @return the elementLeft
	 */
	public HtmlElementBean getElementLeft() {
		return elementLeft;
	}

	/**
	 * @return the elementMid
	 */
	public HtmlElementBean getElementMid() {
		return elementMid;
	}

	/**
	 * @return the elementRight
	 */
	public HtmlElementBean getElementRight() {
		return elementRight;
	}

	/**
	 * @return the endLeft
	 */
	public int getEndLeft() {
		return endLeft;
	}

	/**
	 * @return the endLoc
	 */
	public int getEndLoc() {
		return endLoc;
	}

	/**
	 * @return the endMid
	 */
	public int getEndMid() {
		return endMid;
	}

	/**
	 * @return the endRight
	 */
	public int getEndRight() {
		return endRight;
	}

	/**
	 * @return the startLeft
	 */
	public int getStartLeft() {
		return startLeft;
	}

	/**
	 * @return the startLoc
	 */
	public int getStartLoc() {
		return startLoc;
	}

	/**
	 * @return the startMid
	 */
	public int getStartMid() {
		return startMid;
	}

	/**
	 * @return the startRight
	 */
	public int getStartRight() {
		return startRight;
	}

	/**
	 * @return the isLeftImage
	 */
	public boolean isLeftImage() {
		return isLeftImage;
	}

	/**
	 * @return the isMidImage
	 */
	public boolean isMidImage() {
		return isMidImage;
	}

	/**
	 * @return the isNextPage
	 */
	public boolean isNextPage() {
		return isNextPage;
	}

	/**
	 * @return the isNoText
	 */
	public boolean isNoText() {
		return isNoText;
	}

	/**
	 * @return the isRightImage
	 */
	public boolean isRightImage() {
		return isRightImage;
	}

	/**
	 * @param elementLeft
	 *            the elementLeft to set
	 */
	public void setElementLeft(HtmlElementBean elementLeft) {
		this.elementLeft = elementLeft;
	}

	/**
	 * @param elementMid
	 *            the elementMid to set
	 */
	public void setElementMid(HtmlElementBean elementMid) {
		this.elementMid = elementMid;
	}

	/**
	 * @param elementRight
	 *            the elementRight to set
	 */
	public void setElementRight(HtmlElementBean elementRight) {
		this.elementRight = elementRight;
	}

	/**
	 * @param endLeft
	 *            the endLeft to set
	 */
	public void setEndLeft(int endLeft) {
		this.endLeft = endLeft;
	}

	/**
	 * @param endLoc
	 *            the endLoc to set
	 */
	public void setEndLoc(int endLoc) {
		this.endLoc = endLoc;
	}

	/**
	 * @param endMid
	 *            the endMid to set
	 */
	public void setEndMid(int endMid) {
		this.endMid = endMid;
	}

	/**
	 * @param endRight
	 *            the endRight to set
	 */
	public void setEndRight(int endRight) {
		this.endRight = endRight;
	}

	/**
	 * @param isLeftImage
	 *            the isLeftImage to set
	 */
	public void setLeftImage(boolean isLeftImage) {
		this.isLeftImage = isLeftImage;
	}

	/**
	 * @param isMidImage
	 *            the isMidImage to set
	 */
	public void setMidImage(boolean isMidImage) {
		this.isMidImage = isMidImage;
	}

	/**
	 * @param isNextPage
	 *            the isNextPage to set
	 */
	public void setNextPage(boolean isNextPage) {
		this.isNextPage = isNextPage;
	}

	/**
	 * @param isNoText
	 *            the isNoText to set
	 */
	public void setNoText(boolean isNoText) {
		this.isNoText = isNoText;
	}

	/**
	 * @param isRightImage
	 *            the isRightImage to set
	 */
	public void setRightImage(boolean isRightImage) {
		this.isRightImage = isRightImage;
	}

	/**
	 * @param startLeft
	 *            the startLeft to set
	 */
	public void setStartLeft(int startLeft) {
		this.startLeft = startLeft;
	}

	/**
	 * @param startLoc
	 *            the startLoc to set
	 */
	public void setStartLoc(int startLoc) {
		this.startLoc = startLoc;
	}

	/**
	 * @param startMid
	 *            the startMid to set
	 */
	public void setStartMid(int startMid) {
		this.startMid = startMid;
	}

	/**
	 * @param startRight
	 *            the startRight to set
	 */
	public void setStartRight(int startRight) {
		this.startRight = startRight;
	}

}
