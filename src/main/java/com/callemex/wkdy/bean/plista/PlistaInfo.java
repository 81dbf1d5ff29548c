/*
 * Holds one info ad as plain text fields, an image address, link and tracking addresses, and an
 * int status. It does not extend Bean, unlike the user beans. Every string starts empty and status
 * starts at 0, so getters return empty strings, never null, unless a setter was given null.
 */
package com.callemex.wkdy.bean.plista;

/**
 * An info ad.
 */
public class PlistaInfo {
    private String title = "";
    private String brand = "";
    private String img = "";
    /**
     * Kept as one string; this class does not split it into separate addresses.
     */
    private String imgTrackers = "";
    private String text = "";
    private String type = "";
    private String url = "";
    private String trackingUrl = "";
    private int status = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgTrackers(String imgTrackers) {
        this.imgTrackers = imgTrackers;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
