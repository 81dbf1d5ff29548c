/*
 * Holds one movie's details, counters and media lists as mutable fields with accessors. getIsLike
 * and getIsSeed convert stored ints to Booleans, where only 1 counts as true. getCover and
 * getPoster turn a stored image name into a full address with a fixed prefix and a size suffix,
 * unless it is already an absolute http or https address. language starts empty while most other
 * String fields start null, and the lists and movieVideo stay null until set.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

import java.util.List;

public class Movie extends Bean {
    private String name;
    //剧情描述
    private String description;
    //导演
    private String director;
    //演员
    private String cast;
    //评分
    private Double star = 0.00;
    private int timeLine = 0;
    //类型
    private String categorys;

    //语言
    private String language = "";

    //国家
    private String country;
    //封面
    private String cover;
    private String poster;

    private String upDate;
    private String downDate;

    private int likeCount = 0;
    private int seedCount = 0;
    private int commentCount = 0;
    private int isShow = 0;
    //赞，0:不赞，1:赞
    private int isLike = 0;
    //种草，0:不种草，1:种草
    private int isSeed = 0;
    //上映状态
    private int isBeingShow = 0;

    private String createdTime;

    /**
     * Null until set, so callers must check before iterating.
     */
    private List<MovieGallery> listGallery;
    private List<MovieVideo> listVideos;

    /**
     * Boxed flags starting false and returned as stored by getTicket and getSelected; a null
     * passed to either setter is kept, and unboxing it later would throw NullPointerException.
     */
    private Boolean isTicket = false;
    private Boolean isSelected = false;

    /**
     * A single video reference held apart from listVideos; null until set.
     */
    private MovieVideo movieVideo;

    public MovieVideo getMovieVideo() {
        return movieVideo;
    }

    public void setMovieVideo(MovieVideo movieVideo) {
        this.movieVideo = movieVideo;
    }

    public int getIsBeingShow() {
        return isBeingShow;
    }

    public void setIsBeingShow(int isBeingShow) {
        this.isBeingShow = isBeingShow;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getTicket() {
        return isTicket;
    }

    public void setTicket(Boolean ticket) {
        isTicket = ticket;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Only exactly 1 yields true; 0 or any other value, such as 2, yields false.
     */
    public Boolean getIsLike() {
        if (isLike == 1)
            return true;
        else
            return false;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Same rule as getIsLike: true only for a stored 1.
     */
    public Boolean getIsSeed() {
        if (isSeed == 1)
            return true;
        else
            return false;
    }

    public void setIsSeed(int isSeed) {
        this.isSeed = isSeed;
    }

    public List<MovieGallery> getListGallery() {
        return listGallery;
    }

    public void setListGallery(List<MovieGallery> listGallery) {
        this.listGallery = listGallery;
    }

    public List<MovieVideo> getListVideos() {
        return listVideos;
    }

    public void setListVideos(List<MovieVideo> listVideos) {
        this.listVideos = listVideos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public Double getStar() {
        return star;
    }

    /**
     * Accepts null, after which unboxing callers of getStar would throw NullPointerException.
     */
    public void setStar(Double star) {
        this.star = star;
    }

    public int getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(int timeLine) {
        this.timeLine = timeLine;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }

    public String getCover() {
        if (cover == null || cover.startsWith("http://") || cover.startsWith("https://"))
            return cover;
        else
            return "http://cdn-b.example/" + cover + "_x580x225";
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Same rule as getCover but with the _x150x200 suffix: poster "p2" becomes the prefix followed
     * by p2_x150x200.
     */
    public String getPoster() {
        if (poster == null || poster.startsWith("http://") || poster.startsWith("https://"))
            return poster;
        else
            return "http://cdn-b.example/" + poster + "_x150x200";
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getSeedCount() {
        return seedCount;
    }

    public void setSeedCount(int seedCount) {
        this.seedCount = seedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getUpDate() {
        return upDate;
    }

    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    public String getDownDate() {
        return downDate;
    }

    public void setDownDate(String downDate) {
        this.downDate = downDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
