/*
 * Mutable holder for an action string and an isContinue flag, which starts false.
 */
package com.lordanix.surfnewsfortv.beans.events;

public class CheckUpdateEvent {

    boolean isContinue = false;

    /**
     * Starts non-null, so getAction returns a string even if setAction was never called.
     */
    String action = "";

    public String getAction() {
        return action;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

}
