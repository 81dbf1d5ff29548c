/*
 * Carries one flex-tab event: its texts, cover, date range, view and participant counts, a status
 * code and the user's own join flag. Every field is a plain value with a getter and setter or a
 * setter only, and no field is derived from another.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * An event of the flex tab. isPartIn is the signed-in user's own flag; partIn counts the people taking part.
 */
public class Flex extends Bean {
    private String title = "";
    private String subject = "";
    private String desc = "";
    private String content = "";
    private String cover = "";
    /**
     * Dates are kept as strings in the form they arrive in, so comparing or ordering them needs
     * parsing first.
     */
    private String beginDate = "";
    private String endDate = "";
    private String createdTime = "";
    /**
     * A string kept apart from the int partIn; the two are set separately and neither is derived
     * from the other here.
     */
    private String partinStr = "";
    private int pv = 0;
    /**
     * Has a setter only, like pv and partIn, so these counts are stored but not returned by any
     * getter.
     */
    private int maxPartin = 0;
    private int partIn = 0;
    /**
     * A raw int code; this class gives its values no meaning, so callers interpret them.
     */
    private int status = 0;
    /**
     * A boolean flag with the accessors getIsPartIn and setIsPartIn, separate from the int
     * participant count partIn.
     */
    private boolean isPartIn = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPartinStr() {
        return partinStr;
    }

    public void setPartinStr(String partinStr) {
        this.partinStr = partinStr;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setMaxPartin(int maxPartin) {
        this.maxPartin = maxPartin;
    }

    public void setPartIn(int partIn) {
        this.partIn = partIn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsPartIn() {
        return isPartIn;
    }

    public void setIsPartIn(boolean isPartIn) {
        this.isPartIn = isPartIn;
    }
}
