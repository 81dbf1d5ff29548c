/*
 * Carries one original post for the home screen: text, stored cover name, target id and url,
 * counts and the posting user. Its one piece of logic, getCovers, builds the image address from
 * the stored cover name and a layout type, adding the size suffix that matches that layout.
 */
package com.callemex.wkdy.bean;

import com.callemex.wkdy.bean.config.PostType;
import com.jalnonix.mvp.model.bean.Bean;

/**
 * An original post on the home screen; fromType tells which kind of post objId points at.
 */
public class MainOriginal extends Bean {
    private String title = "";
    private String desc = "";
    /**
     * Holds only the stored name and has no plain getter, so readers go through getCovers to get a
     * full address.
     */
    private String cover = "";
    private String objUrl = "";
    private String createdTime = "";
    private long objId = 0;
    private int fromType = 0;
    private int extraIntegral = 0;
    private int shareCount = 0;
    private int uv = 0;
    private int pv = 0;
    /**
     * Has no default, so it is null until setFromUser runs.
     */
    private User fromUser;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getExtraIntegral() {
        return extraIntegral;
    }

    public void setExtraIntegral(int extraIntegral) {
        this.extraIntegral = extraIntegral;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Compares postType with each constant in turn; null or any other layout falls to the last
     * branch. For a cover named "a1" and 左侧图标, the result is the image host followed by
     * "a1_x208x140".
     */
    public String getCovers(PostType postType) {
        // The cover name is added to the host without a check, so an empty cover gives the bare
        // host followed by the suffix.
        String cover = "http://cdn-a.example/" + this.cover;
        if (postType == PostType.大通栏)
            cover = cover + "_x572x280";
        else if (postType == PostType.左侧图标)
            cover = cover + "_x208x140";
        else if (postType == PostType.中等图标)
            cover = cover + "_x300x156";
        else
            cover = cover + "_x620";
        return cover;
    }
}
