/*
 * Holds one ticket offer: a price, an int recyt code, an info text, a Cinema and a list of
 * TicketPlan entries, with plain accessors and no checks.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

import java.util.List;

public class Ticket extends Bean {
    /**
     * No initializer, so price is null until setPrice; unboxing getPrice() before then throws
     * NullPointerException.
     */
    private Double price;

    private int recyt = 0;
    private String info = "";
    private Cinema cinema;
    private List<TicketPlan> listDetail;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<TicketPlan> getListDetail() {
        return listDetail;
    }

    public void setListDetail(List<TicketPlan> listDetail) {
        this.listDetail = listDetail;
    }

    public Cinema getCinema() {
        return cinema;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
    }

    public int getRecyt() {
        return recyt;
    }

    public void setRecyt(int recyt) {
        this.recyt = recyt;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
