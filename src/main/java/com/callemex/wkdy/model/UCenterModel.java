/*
 * Each constructor fixes the row type for the data it takes; types 3, 4 and 5 have no constructor
 * and come from the no-argument one plus setDataType.
 */
package com.callemex.wkdy.model;

import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.User;

/**
 * One row of the user centre. dataType: 0 head (user), 1 film, 2 divider line, 3 title row,
 * 4 big film, 5 film with the picture on the right.
 */
public class UCenterModel {

    private int dataType = 0;
    private User user;
    private Film film;
    /**
     * -1 on every row except one built as a divider, which keeps the colour passed in.
     */
    private int lineColor = -1;

    /**
     * Leaves dataType 0 with no user, so setDataType and the matching setter must follow.
     */
    public UCenterModel() {
    }

    public UCenterModel(User user) {
        this.dataType = 0;
        this.user = user;
    }

    public UCenterModel(Film film) {
        this.dataType = 1;
        this.film = film;
    }

    /**
     * Divider row in the given colour.
     */
    public UCenterModel(int color) {
        this.dataType = 2;
        this.lineColor = color;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }
}
