/*
 * Holds one system message for the message list: display texts, cover and time, plus jumpType and
 * params, which the caller reads together to decide where a tap leads. It is a plain holder with
 * only getters and setters.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A system message; jumpType tells what it opens, params holds the url or id it opens.
 */
public class Message extends Bean {
    private String title = "";
    private String simpleMsg = "";
    private String cover = "";
    private String params = "";
    private String createdTime = "";
    /**
     * Defaults to 0; the meanings of the codes are set by the callers, not in this class.
     */
    private int jumpType = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSimpleMsg() {
        return simpleMsg;
    }

    public void setSimpleMsg(String simpleMsg) {
        this.simpleMsg = simpleMsg;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
