/*
 * Carries one recommended post for the home screen. Like the original-post type, it builds cover
 * addresses from the stored cover name with getCovers. The title is stored and returned as
 * received, so any decoding is left to callers.
 */
package com.callemex.wkdy.bean;

import com.callemex.wkdy.bean.config.PostType;
import com.jalnonix.mvp.model.bean.Bean;

/**
 * A recommended post on the home screen; the title arrives URL-encoded.
 */
public class MainRecommand extends Bean {
    private String title = "";
    private String cover = "";
    private String objUrl = "";
    private long objId = 0;
    private int fromType = 0;
    private int shareCount = 0;
    private int uv = 0;
    private int pv = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The cover has a setter but no plain getter, so getCovers is the only way to read it.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    /**
     * Maps layout to size suffix the same way as MainOriginal.getCovers: 大通栏 gives _x572x280, 左侧图标
     * gives _x208x140, 中等图标 gives _x300x156, and anything else, null included, gives _x620.
     */
    public String getCovers(PostType postType) {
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
