package com.lordanix.surfnewsfortv.beans;

/**
 * @功能:主要用于保存分页时候，页面的相关标示位<br>
 * 
 * 
 */
public class SaveIndexBean {
	/**
	 * All fields are primitives that default to 0 or false; a new bean reads as page 0 with empty
	 * ranges and no next page.
	 */
	private long newsId; // 新闻id

	private int imgLeftIndex; // 左边图片的位置

	private int imgRightIndex; // 右边 图片的位置

	private int currentPage; // 当前的页数

	private int indexCenterStart; // 中间文本的开始指点

	private int indexCenterEnd; // 中间文本的结束指点

	private int indexLeftStart; // 左边文本的开始指点

	/**
	 * The Left and Right end comments say ASCII where the Start ones say text; going by the code,
	 * both are plain int indices like the center ones.
	 */
	private int indexLeftEnd; // 左边ASCII的结束指点

	private int indexRightStart; // 右边文本的开始指点

	private int indexRightEnd; // 右边ASCII的结束指点

	private boolean isExistNextPage; // 是否存在下一页

	/**
	 * false means the saved page has no text.
	 */
	private boolean isExistTextPage; // 是否存在文本--存在文本

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return the imgLeftIndex
	 */
	public int getImgLeftIndex() {
		return imgLeftIndex;
	}

	/**
	 * @return the imgRightIndex
	 */
	public int getImgRightIndex() {
		return imgRightIndex;
	}

	/**
	 * @return the indexCenterEnd
	 */
	public int getIndexCenterEnd() {
		return indexCenterEnd;
	}

	/**
	 * @return the indexCenterStart
	 */
	public int getIndexCenterStart() {
		return indexCenterStart;
	}

	/**
	 * @return the indexLeftEnd
	 */
	public int getIndexLeftEnd() {
		return indexLeftEnd;
	}

	/**
	 * @return the indexLeftStart
	 */
	public int getIndexLeftStart() {
		return indexLeftStart;
	}

	/**
	 * @return the indexRightEnd
	 */
	public int getIndexRightEnd() {
		return indexRightEnd;
	}

	/**
	 * @return the indexRightStart
	 */
	public int getIndexRightStart() {
		return indexRightStart;
	}

	/**
	 * @return the newsId
	 */
	public long getNewsId() {
		return newsId;
	}

	/**
	 * @return the isExistNextPage
	 */
	public boolean isExistNextPage() {
		return isExistNextPage;

	}

	/**
	 * @return the isExistTextPage
	 */
	public boolean isExistTextPage() {
		return isExistTextPage;
	}

	/**
	 * @param currentPage
	 *            the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @param isExistNextPage
	 *            the isExistNextPage to set
	 */
	public void setExistNextPage(boolean isExistNextPage) {
		this.isExistNextPage = isExistNextPage;
	}

	/**
	 * @param isExistTextPage
	 *            the isExistTextPage to set
	 */
	public void setExistTextPage(boolean isExistTextPage) {
		this.isExistTextPage = isExistTextPage;
	}

	/**
	 * @param imgLeftIndex
	 *            the imgLeftIndex to set
	 */
	public void setImgLeftIndex(int imgLeftIndex) {
		this.imgLeftIndex = imgLeftIndex;
	}

	/**
	 * @param imgRightIndex
	 *            the imgRightIndex to set
	 */
	public void setImgRightIndex(int imgRightIndex) {
		this.imgRightIndex = imgRightIndex;
	}

	/**
	 * @param indexCenterEnd
	 *            the indexCenterEnd to set
	 */
	public void setIndexCenterEnd(int indexCenterEnd) {
		this.indexCenterEnd = indexCenterEnd;
	}

	/**
	 * @param indexCenterStart
	 *            the indexCenterStart to set
	 */
	public void setIndexCenterStart(int indexCenterStart) {
		this.indexCenterStart = indexCenterStart;
	}

	/**
	 * @param indexLeftEnd
	 *            the indexLeftEnd to set
	 */
	public void setIndexLeftEnd(int indexLeftEnd) {
		this.indexLeftEnd = indexLeftEnd;
	}

	/**
	 * @param indexLeftStart
	 *            the indexLeftStart to set
	 */
	public void setIndexLeftStart(int indexLeftStart) {
		this.indexLeftStart = indexLeftStart;
	}

	/**
	 * @param indexRightEnd
	 *            the indexRightEnd to set
	 */
	public void setIndexRightEnd(int indexRightEnd) {
		this.indexRightEnd = indexRightEnd;
	}

	/**
	 * @param indexRightStart
	 *            the indexRightStart to set
	 */
	public void setIndexRightStart(int indexRightStart) {
		this.indexRightStart = indexRightStart;
	}

	/**
	 * @param newsId
	 *            the newsId to set
	 */
	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

}
