/*
 * Carries the result of WxTokenHelper.userInfo: on success the open id, nickname and picture URL
 * are set and isSuccess is true; on failure only the message is set, and the user fields stay
 * null.
 */
package com.callemex.wkdy.wxapi.utils;

/**
 * The WeChat user behind a sign-in code, or why it could not be had (getIsSuccess false, getMessage says why).
 */
public class WxUser {

    /**
     * false until set, so a fresh WxUser reads as a failure.
     */
    private boolean isSuccess;

    private String openID;

    private String nickName;

    private String icon;

    private String message;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
