/*
 * Holds one home-screen banner as plain fields. The type and params values are read together by
 * the code that opens the banner, and nothing here checks that they match.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A home-screen banner; type tells what it opens, params holds the url or id it opens.
 */
public class MainAd extends Bean {
    /**
     * A long id that defaults to 0; this class attaches no check or meaning to it.
     */
    private long fromId = 0;
    private String params = "";
    private String picUrl = "";
    private String title = "";
    private int type = 0;

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
