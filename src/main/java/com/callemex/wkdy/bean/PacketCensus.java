/*
 * Four int counters, totalCount, toDay, curMonth and totalIntegral, each starting at 0 and exposed
 * through getters and setters that store any value, zero or negative included, without checks or
 * derived totals.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

public class PacketCensus extends Bean {
    private int totalCount = 0;
    private int toDay = 0;
    private int curMonth = 0;
    private int totalIntegral = 0;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getToDay() {
        return toDay;
    }

    public void setToDay(int toDay) {
        this.toDay = toDay;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public void setCurMonth(int curMonth) {
        this.curMonth = curMonth;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }
}
