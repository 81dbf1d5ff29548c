/*
 * Records one sign-up for a tryst, linking the signing user and the tryst with a note, a creation
 * time and a success code that is read back as a Boolean.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A sign-up for a tryst; isSuccess arrives as a 0/1 code.
 */
public class TrystDetail extends Bean {
    private User user;
    private Tryst tryst;
    private String note = "";
    private String createdTime = "";
    /**
     * Defaults to 0, so a new sign-up reports no success until setIsSuccess(1) is called.
     */
    private int isSuccess = 0;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Tryst getTryst() {
        return tryst;
    }

    public void setTryst(Tryst tryst) {
        this.tryst = tryst;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsSuccess() {
        return isSuccess == 1;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }
}
