/*
 * Describes one seat with a hall name, an area id, two row and column pairs and two int codes,
 * plus sold and selected flags kept as Boolean objects. Everything starts as an empty string, 0 or
 * false, and the setters store values without checks.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

public class Seat extends Bean {
    private String hallName = "";
    private String seatAreaId = "";
    /**
     * seatRow/seatCol and graphRow/graphCol are set separately; nothing here keeps one pair in
     * step with the other.
     */
    private int seatRow = 0;
    private int seatCol = 0;
    private int graphRow = 0;
    private int graphCol = 0;
    private int seatType = 0;
    private int seatFlat = 0;
    /**
     * Boxed flags read through getSold and getSelcted; a setter may store null, and a caller that
     * unboxes the result, as in if (seat.getSold()), would then throw NullPointerException.
     */
    private Boolean isSold = false;
    private Boolean isSelcted = false;

    public Boolean getSelcted() {
        return isSelcted;
    }

    public void setSelcted(Boolean selcted) {
        isSelcted = selcted;
    }

    public Boolean getSold() {
        return isSold;
    }

    public void setSold(Boolean sold) {
        isSold = sold;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getSeatAreaId() {
        return seatAreaId;
    }

    public void setSeatAreaId(String seatAreaId) {
        this.seatAreaId = seatAreaId;
    }

    public int getSeatRow() {
        return seatRow;
    }

    public void setSeatRow(int seatRow) {
        this.seatRow = seatRow;
    }

    public int getSeatCol() {
        return seatCol;
    }

    public void setSeatCol(int seatCol) {
        this.seatCol = seatCol;
    }

    public int getGraphRow() {
        return graphRow;
    }

    public void setGraphRow(int graphRow) {
        this.graphRow = graphRow;
    }

    public int getGraphCol() {
        return graphCol;
    }

    public void setGraphCol(int graphCol) {
        this.graphCol = graphCol;
    }

    public int getSeatType() {
        return seatType;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public int getSeatFlat() {
        return seatFlat;
    }

    public void setSeatFlat(int seatFlat) {
        this.seatFlat = seatFlat;
    }
}
