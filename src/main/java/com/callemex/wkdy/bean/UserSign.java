/*
 * Holds one month of sign-in data: the month number, a tips text, the user, a day list and a
 * sign-in code. Strings and ints start empty or zero, while user and listDates stay null until
 * set, so readers must check them.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;
import java.util.List;

/**
 * The sign-in calendar of a month; isSign arrives as a 0/1 code.
 */
public class UserSign extends Bean {
    private int month = 0;
    private int connect_days = 0;
    private String tips = "";
    private User user;
    private List<UserSignDate> listDates;
    /**
     * Stored raw; only getIsSign turns it into a yes or no.
     */
    private int isSign = 0;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setConnect_days(int connect_days) {
        this.connect_days = connect_days;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<UserSignDate> getListDates() {
        return listDates;
    }

    public void setListDates(List<UserSignDate> listDates) {
        this.listDates = listDates;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsSign() {
        // The result is boxed but never null.
        return isSign == 1;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
