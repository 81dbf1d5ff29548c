/*
 * Carries one red packet: its texts, price, point totals, counts and five status codes. Each
 * status getter turns its int into a Boolean that is true only for 1, while the setter still takes
 * the raw int, so these fields are written in one type and read in another.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A red packet. The is* flags arrive as 0/1 codes.
 */
public class Packet extends Bean {
    private String title = "";
    private String cover = "";
    private String url = "";
    private String tags = "";
    private String createdTime = "";
    /**
     * Points and counts are whole ints. totalIntegral and leftIntegral are set separately, and
     * nothing here derives one from the other.
     */
    private int price = 0;
    private int totalIntegral = 0;
    private int leftIntegral = 0;
    private int myIntegral = 0;
    private int totalCount = 0;
    /**
     * leftCount is stored apart from totalCount, which has a setter but no getter.
     */
    private int leftCount = 0;
    private int sharedCount = 0;
    private int uv = 0;
    private int pv = 0;
    private int fromType = 0;
    /**
     * Each is* code defaults to 0, so a new Packet reads as not shared, not shown, not deleted,
     * not passed and not finished.
     */
    private int isShared = 0;
    private int isShow = 0;
    private int isDelete = 0;
    private int isPass = 0;
    private int isfinsh = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public void setLeftIntegral(int leftIntegral) {
        this.leftIntegral = leftIntegral;
    }

    public int getMyIntegral() {
        return myIntegral;
    }

    public void setMyIntegral(int myIntegral) {
        this.myIntegral = myIntegral;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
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

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsShared() {
        // The comparison is autoboxed, so this Boolean is never null; the same holds for the other
        // is* getters.
        return isShared == 1;
    }

    /**
     * Takes the raw code, not a boolean: passing 2 stores 2, and getIsShared then returns false.
     */
    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsShow() {
        return isShow == 1;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsDelete() {
        return isDelete == 1;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsPass() {
        return isPass == 1;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsfinsh() {
        return isfinsh == 1;
    }

    public void setIsfinsh(int isfinsh) {
        this.isfinsh = isfinsh;
    }
}
