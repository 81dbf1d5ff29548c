/*
 * Holds one video ad: title, brand, a cover image address, the mp4 file address and a
 * click-through address, plus width and height. Strings start empty and sizes at 0, and nothing
 * here checks that the addresses are well formed.
 */
package com.callemex.wkdy.bean.plista;

/**
 * A video ad.
 */
public class PlistaVideo {
    private String title = "";
    private String brand = "";
    private String img = "";
    private String mp4File = "";
    private String clickUrl = "";
    /**
     * Both stay 0 until set, so a caller deriving an aspect ratio from them has to handle zero.
     */
    private int width = 0;
    private int height = 0;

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

    public String getMp4File() {
        return mp4File;
    }

    public void setMp4File(String mp4File) {
        this.mp4File = mp4File;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
