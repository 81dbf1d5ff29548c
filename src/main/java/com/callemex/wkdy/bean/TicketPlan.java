/*
 * Holds one showtime of a cinema as a plain data object: ids, hall, day and week labels, begin and
 * end strings, type, language, info, price and an enabled flag. The times are strings, so ordering
 * or comparing showtimes needs parsing by the caller, and nothing here keeps showBegin before
 * showEnd.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * One showtime of a cinema.
 */
public class TicketPlan extends Bean {
    /**
     * planId is a string while hallId is a long; both are stored as given.
     */
    private String planId = "";
    private String hallName = "";
    private String days = "";
    private String week = "";
    private String showBegin = "";
    private String showEnd = "";
    private String startTime = "";
    private String movieType = "";
    private String language = "";
    private String info = "";
    private long hallId = 0;
    /**
     * Stored through setTimeline but not returned by any getter, like startTime.
     */
    private int timeline = 0;
    /**
     * A double, so prices are held as binary floating-point values: 0.1 plus 0.2 is not exactly
     * 0.3, which matters if prices are summed.
     */
    private double price = 0;
    /**
     * Defaults to false, so a plan counts as disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getShowBegin() {
        return showBegin;
    }

    public void setShowBegin(String showBegin) {
        this.showBegin = showBegin;
    }

    public String getShowEnd() {
        return showEnd;
    }

    public void setShowEnd(String showEnd) {
        this.showEnd = showEnd;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getHallId() {
        return hallId;
    }

    public void setHallId(long hallId) {
        this.hallId = hallId;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
