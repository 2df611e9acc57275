/*
 * Records a news id together with the channel tab it was cached for and its starting load
 * position. The no-argument constructor leaves newsId at 0.
 */
package com.lordanix.surfnewsfortv.beans;

/**
 *@功能：频道内新闻的ID启用缓存
 */
public class PrestrainBody {

	private long newsId = 0;//新闻id
	private  int currentTab;//缓存频道的index
	private int index;//缓存新闻id的加载状态，这里记录初始位置
	
	public PrestrainBody(){}
	
	/**
	 * Arguments come in the order newsId, tab, index, which differs from the order of the
	 * assignments below.
	 */
	public PrestrainBody(long newsId,int currentTab,int index){
		this.currentTab = currentTab;
		this.index = index;
		this.newsId = newsId;
	}
	
	public int getCurrentTab() {
		return currentTab;
	}
	public int getIndex() {
		return index;
	}
	public long getNewsId() {
		return newsId;
	}
	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setNewsId(long newsId) {
        this.newsId = newsId;
    }
	
}
