/*
 * Mutable holder bundling a tab index, a Channel and the isRefurImage flag, set and read through
 * plain getters and setters with no validation.
 */
package com.lordanix.surfnewsfortv.beans.events;

import com.lordanix.surfnewsfortv.beans.Channel;

public class AtlasPagerEvent {

    private boolean isRefurImage;

    /**
     * Stays 0 until setCurrentTab is called, and no range is enforced.
     */
    private int currentTab;

    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public int getCurrentTab() {
        return currentTab;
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

    public void setRefurImage(boolean isRefurImage) {
        this.isRefurImage = isRefurImage;
    }

}
