/*
 * Records one user's share of a red packet, pointing to the Packet and User involved alongside the
 * visitor count, points earned, share time and link. It is a plain holder, and the nested packet
 * and user start as null.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * One user's share of a red packet: how many saw it (uv) and the points it earned.
 */
public class PacketShare extends Bean {
    private int uv = 0;
    private int integral = 0;
    /**
     * shareTime has only a setter, so it is stored but cannot be read through this class.
     */
    private String shareTime = "";
    private String shareUrl = "";
    private Packet packet;
    private User user;

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Packet getPacket() {
        return packet;
    }

    public void setPacket(Packet packet) {
        this.packet = packet;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
