/*
 * Carries one user's profile, social ids, tokens, counts and status codes, and serves as the
 * nested user in the reply, order, share and sign-up types. Most members are plain getters and
 * setters. The logic sits in three places: the flag getters turn 0/1 ints into Booleans, getIcon
 * builds a display address from the stored icon, and showGender turns the gender code into a
 * label. The flag setters take raw ints, so those values are written in one type and read in
 * another.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A user. gender is 0 for female, 1 for male and 2 while unknown; the is* flags arrive as 0/1 codes.
 * icon holds the stored image name; getIcon gives the address to show it.
 */
public class User extends Bean {
    private String nickName = "";
    private String icon = "";
    private String phone = "";
    private String birthday = "";
    private String city = "";
    private String constellatory = "";
    private String signVar = "";
    private String hobby = "";
    private String profession = "";
    /**
     * Tokens are stored as given; only rcToken has a getter, while gdToken has a setter only.
     */
    private String rcToken = "";
    private String gdToken = "";
    private String createdTime = "";
    private String wechatId = "";
    private String sinaId = "";
    private String tencentId = "";
    /**
     * Starts at 2, so a new User reads as unknown gender, and showGender gives the empty string
     * until a real code is set.
     */
    private int gender = 2;
    private int age = 0;
    /**
     * A whole int; this class defines no unit for it.
     */
    private int balance = 0;
    private int userType = 0;
    private int attention = 0;
    private int fans = 0;
    /**
     * isAll and wechat_friend are stored ints with setters only.
     */
    private int isAll = 0;
    private int wechat_friend = 0;
    /**
     * register and logined are real booleans, unlike the is* codes below, and are both written and
     * read as booleans.
     */
    private boolean register = false;
    private boolean logined = false;
    /**
     * These codes default to 0, so a new User reads as not phone-checked, not followed and not
     * blacklisted.
     */
    private int isCheckPhone = 0;
    private int isAttention = 0;
    private int isBlack = 0;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConstellatory() {
        return constellatory;
    }

    public void setConstellatory(String constellatory) {
        this.constellatory = constellatory;
    }

    public String getSignVar() {
        return signVar;
    }

    public void setSignVar(String signVar) {
        this.signVar = signVar;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRcToken() {
        return rcToken;
    }

    public void setRcToken(String rcToken) {
        this.rcToken = rcToken;
    }

    public void setGdToken(String gdToken) {
        this.gdToken = gdToken;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getSinaId() {
        return sinaId;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }

    public String getTencentId() {
        return tencentId;
    }

    public void setTencentId(String tencentId) {
        this.tencentId = tencentId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public void setWechat_friend(int wechat_friend) {
        this.wechat_friend = wechat_friend;
    }

    public boolean getRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean getLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsCheckPhone() {
        return isCheckPhone == 1;
    }

    public void setIsCheckPhone(int isCheckPhone) {
        this.isCheckPhone = isCheckPhone;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsAttention() {
        return isAttention == 1;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getIsBlack() {
        return isBlack == 1;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    /**
     * A full address (a third-party avatar, or one stored after login) is returned as it is; a
     * stored name gets the image host and the 120px thumbnail suffix.
     */
    public String getIcon() {
        // Null and the empty string are returned unchanged rather than turned into a host-only
        // address.
        if (icon == null || icon.isEmpty() || icon.startsWith("http://") || icon.startsWith("https://"))
            return icon;
        // For a stored name "u7", the result is the image host followed by "u7_x120".
        return "http://cdn-a.example/" + icon + "_x120";
    }

    /**
     * The stored name, as the server keeps it.
     */
    public String getIconStr() {
        // Returns the raw field, which may be null or a full address if one was stored; use this
        // where the value is needed as stored, since getIcon may have added the host and suffix.
        return icon;
    }

    public String showGender() {
        // 0 gives 女 and 1 gives 男; every other code, including the default 2 and any negative
        // value, gives the empty string.
        return gender == 0 ? "女" : gender == 1 ? "男" : "";
    }
}
