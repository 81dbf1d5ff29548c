/*
 * Carries one media resource of a film: an int type code, an int cover flag, an address, a
 * creation time and a link back to its Film. url and createdTime start null, resType and isCover
 * start at 0, and every setter stores its value unchecked.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

public class FilmRes extends Bean {
    private int resType = 0;
    private int isCover = 0;
    private String url;
    private Film film;
    private String createdTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
