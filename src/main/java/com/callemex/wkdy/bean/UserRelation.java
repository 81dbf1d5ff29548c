/*
 * Holds a follow link between two users: owner and user stay null until set, isFriend is an int
 * code starting at 0, and createdTime is text starting empty.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A follow relation between owner and user.
 */
public class UserRelation extends Bean {
    private User owner;
    private User user;
    private int isFriend = 0;
    private String createdTime = "";

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
