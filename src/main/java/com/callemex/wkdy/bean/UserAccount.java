/*
 * Holds one record of the points account, read and written only through getters and setters.
 * Strings start empty and numbers at zero, so a record that was never filled shows no text and
 * zero points.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * One entry of the points account; ioType 1 is income, any other value spending.
 */
public class UserAccount extends Bean {
    private String desc = "";
    private String createdTime = "";
    private int integral = 0;
    /**
     * Defaults to 0, which reads as spending.
     */
    private int ioType = 0;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIoType() {
        return ioType;
    }

    public void setIoType(int ioType) {
        this.ioType = ioType;
    }
}
