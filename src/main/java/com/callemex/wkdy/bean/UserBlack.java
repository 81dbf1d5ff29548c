/*
 * Wraps the user on the blacklist; blackUser stays null until setBlackUser runs, so readers must
 * check it.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * An entry of the blacklist.
 */
public class UserBlack extends Bean {
    private User blackUser;

    public User getBlackUser() {
        return blackUser;
    }

    public void setBlackUser(User blackUser) {
        this.blackUser = blackUser;
    }
}
