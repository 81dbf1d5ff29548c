/*
 * Pairs a trailer's cover image with its video url; both start as empty strings and are stored and
 * returned unchanged.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A movie trailer.
 */
public class MovieVideo extends Bean {
    private String cover = "";
    private String url = "";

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
}
