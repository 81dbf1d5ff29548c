/*
 * Holds one article comment as a plain data object: values go in through the setters and come back
 * out through the getters, with no logic between them and no state shared beyond the instance.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A comment or reply on an article; liked and mine are the signed-in user's own flags.
 */
public class ArticleReply extends Bean {
    /**
     * Starts as null, unlike the other fields, so callers must set it or check for null before
     * reading the author's details.
     */
    private User user;
    /**
     * Text fields start as the empty string, so their getters return "" rather than null until a
     * setter replaces them.
     */
    private String content = "";
    private String createdTime = "";
    private int likeCount = 0;
    private int replyCount = 0;
    private boolean liked = false;
    private boolean mine = false;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean getMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
