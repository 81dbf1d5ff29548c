/*
 * Holds one article record as mutable fields with getters and setters, plus three helpers that
 * work on the comma-joined covers and tags strings. String fields start as empty strings and
 * counters start at 0, while the three resource lists and publishBy start null until a setter
 * fills them. getCovers(PostType) builds an image address from a fixed prefix, the covers field
 * and a suffix chosen by the post type, and listCover and listTag split those fields on commas. No
 * setter checks its argument, so any value, null included, is stored as given.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;
import com.callemex.wkdy.bean.config.PostType;

import java.util.Arrays;
import java.util.List;

public class Article extends Bean {
    private String title = "";
    private String subject = "";
    /**
     * These lists are null, not empty, until their setters run, so callers must check before
     * iterating; each ArticleRes can also point back to its Article.
     */
    private List<ArticleRes> listPics;
    private List<ArticleRes> listVideos;
    private List<ArticleRes> listAudios;
    /**
     * Kept and returned as a plain int by getIsPacket, unlike Film, whose getter turns the same
     * field into a Boolean.
     */
    private int isPacket = 0;
    private String content = "";
    private String url = "";
    //imageUrl,imageUrl,imageUrl
    private String covers = "";
    //tag,tag,tag
    private String tags = "";

    /**
     * Null until setPublishBy is called.
     */
    private User publishBy;
    private String publishTime = "";
    private int showStyle = 0;
    private int pv = 0;
    private int uv = 0;
    private int commentCount = 0;
    private int likeCount = 0;
    private int fav = 0;
    private int cream = 0;
    private int original = 0;
    private int packetsId = 0;
    private String createdTime = "";
    private int extraIntegral = 0;

    /**
     * Returned as raw ints; nothing here converts them to booleans or limits them to 0 or 1.
     */
    private int isFav = 0;
    private int isLike = 0;
    private int isReport = 0;

    public int getExtraIntegral() {
        return extraIntegral;
    }

    public void setExtraIntegral(int extraIntegral) {
        this.extraIntegral = extraIntegral;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public List<ArticleRes> getListPics() {
        return listPics;
    }

    public void setListPics(List<ArticleRes> listPics) {
        this.listPics = listPics;
    }

    public List<ArticleRes> getListVideos() {
        return listVideos;
    }

    public void setListVideos(List<ArticleRes> listVideos) {
        this.listVideos = listVideos;
    }

    public List<ArticleRes> getListAudios() {
        return listAudios;
    }

    public void setListAudios(List<ArticleRes> listAudios) {
        this.listAudios = listAudios;
    }

    public int getIsPacket() {
        return isPacket;
    }

    public void setIsPacket(int isPacket) {
        this.isPacket = isPacket;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCovers() {
        return covers;
    }

    /**
     * Joins the fixed prefix, the whole covers string as stored and one suffix. A null postType,
     * or any type other than the three tested, falls to the _x620 suffix. Example: covers "a1"
     * with PostType.左侧图标 gives the prefix followed by a1_x208x140.
     */
    public String getCovers(PostType postType) {
        String cover = "http://cdn-a.example/" + covers;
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

    /**
     * String.split drops trailing empty pieces, so "a,b," yields [a, b], while an empty covers
     * yields a one-element list holding an empty string. Arrays.asList returns a fixed-size list,
     * so add or remove throws UnsupportedOperationException. A null covers throws
     * NullPointerException.
     */
    public List<String> listCover() {
        return Arrays.asList(this.covers.split(","));
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Same splitting rules as listCover: "x,,y" gives three elements with an empty middle tag, and
     * an empty tags field gives one empty element.
     */
    public List<String> listTag() {
        return Arrays.asList(this.tags.split(","));
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getCream() {
        return cream;
    }

    public void setCream(int cream) {
        this.cream = cream;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public int getPacketsId() {
        return packetsId;
    }

    public void setPacketsId(int packetsId) {
        this.packetsId = packetsId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public User getPublishBy() {
        return publishBy;
    }

    public void setPublishBy(User publishBy) {
        this.publishBy = publishBy;
    }
}
