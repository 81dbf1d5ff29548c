/*
 * Holds one cinema's details for lists and pickers, and turns two raw values into display forms:
 * the park code becomes a Boolean and the metre distance becomes a kilometre string. The selected
 * flag is a plain field with no link to the other fields.
 */
package com.callemex.wkdy.bean;

import com.callemex.wkdy.utils.MUtils;
import com.jalnonix.mvp.model.bean.Bean;

/**
 * A cinema. park arrives as a 0/1 code; distance is in metres.
 */
public class Cinema extends Bean {
    private String name = "";
    private String addr = "";
    private String areaName = "";
    /**
     * Coordinates are kept as strings, so any calculation with them needs parsing first.
     */
    private String lat = "";
    private String lng = "";
    private String dirveRoute = "";
    private String openTime = "";
    private String tags = "";
    private int hallCount = 0;
    private int perPerson = 0;
    /**
     * Whole metres; getDistanceStr divides this by 1000 for display.
     */
    private int distance = 0;
    private double star = 0;
    private boolean selected = false;
    private int park = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setDirveRoute(String dirveRoute) {
        this.dirveRoute = dirveRoute;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setHallCount(int hallCount) {
        this.hallCount = hallCount;
    }

    public void setPerPerson(int perPerson) {
        this.perPerson = perPerson;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only the value 1 counts as true; any other code is false.
     */
    public Boolean getPark() {
        // The comparison is autoboxed into a Boolean, so the result is never null even though the
        // return type allows it.
        return park == 1;
    }

    public void setPark(int park) {
        this.park = park;
    }

    /**
     * Distance in kilometres for display: 2500 metres gives "2.5km".
     */
    public String getDistanceStr() {
        // The int is turned into a string and parsed back before dividing, so every int distance
        // gives the exact quotient: 800 gives 0.8 and 0 gives 0.0.
        Double dis = Double.parseDouble(String.valueOf(this.distance)) / Double.parseDouble("1000");
        // How the number is formatted is left to MUtils.formatMoney2; this line only adds the unit
        // suffix.
        return MUtils.formatMoney2(dis) + "km";
    }
}
