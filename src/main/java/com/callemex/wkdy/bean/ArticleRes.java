package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A resource entry for an Article. url and createdTime start null, unlike Article's empty-string
 * defaults, and resType and isCover start at 0.
 */
public class ArticleRes extends Bean {
    private int resType = 0;
    private int isCover = 0;
    private String url;
    private Article article;
    private String createdTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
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
