/*
 * Mutable holder carrying a tab index, a Channel, a NewsPageBean and the isRefurImage flag
 * together, set and read through plain getters and setters with no validation.
 */
package com.lordanix.surfnewsfortv.beans.events;

import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;

public class NewsPagerEvent {

    private boolean isRefurImage;

    private int currentTab;

    /**
     * Null until setPageBean is called; the setter stores the given reference itself, so the
     * holder and its sender share one bean.
     */
    private NewsPageBean pageBean;

    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public NewsPageBean getPageBean() {
        return pageBean;
    }

    public boolean isRefurImage() {
        return isRefurImage;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public void setPageBean(NewsPageBean pageBean) {
        this.pageBean = pageBean;
    }

    public void setRefurImage(boolean isRefurImage) {
        this.isRefurImage = isRefurImage;
    }

}
