/*
 * Mutable holder pairing an action string with the isSetFacus flag through plain getters and
 * setters.
 */
package com.lordanix.surfnewsfortv.beans.events;

public class SetFacEvent {

    /**
     * Null until setAction is called, so readers must handle a null action.
     */
    private String action;

    private boolean isSetFacus;

    public String getAction() {
        return action;
    }

    public boolean isSetFacus() {
        return isSetFacus;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSetFacus(boolean isSetFacus) {
        this.isSetFacus = isSetFacus;
    }

}
