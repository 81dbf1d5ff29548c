/*
 * Holds the newest version record: a description, a download address, a version name and a version
 * code. The int vercode can be compared numerically, while vername is a string.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * The newest app version the server knows.
 */
public class Update extends Bean {
    private String description = "";
    private String downurl = "";
    private String vername = "";
    private int vercode = 0;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getVername() {
        return vername;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public int getVercode() {
        return vercode;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }
}
