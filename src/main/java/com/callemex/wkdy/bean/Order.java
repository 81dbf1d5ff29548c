/*
 * Carries one ticket order: identifiers, hall and showtime strings, seat and payment codes, money
 * amounts and the linked cinema, movie and user. Nothing is computed here. Each amount is stored
 * and returned exactly as set, so any relation between order_amount, integralMoney and amount
 * holds only if whoever sets them keeps it.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A ticket order. amount is what is left to pay after integralMoney, the points deduction, is taken off order_amount.
 */
public class Order extends Bean {
    private String orderNo = "";
    private String hallName = "";
    private String movieType = "";
    private String orderTime = "";
    private String showTime = "";
    private String startTime = "";
    private String seatInfo = "";
    private String validCode = "";
    /**
     * Has a setter only, like startTime, payMethod, payAmount and unitPrice, so the value is
     * stored but not returned by a getter.
     */
    private long hallId = 0;
    private int seatCount = 0;
    private int payMethod = 0;
    /**
     * A raw int code; this class gives its values no meaning.
     */
    private int payStatus = 0;
    private int integral = 0;
    private int exchange = 0;
    /**
     * A primitive double, so it can never be null, unlike amount and integralMoney below it.
     */
    private double order_amount = 0;
    /**
     * A boxed Double: it starts at 0, but a caller may set null. getAmount then returns null, and
     * unboxing that into a double throws NullPointerException.
     */
    private Double amount = 0d;
    /**
     * The same boxed type as amount, so it carries the same null risk when read into a double.
     */
    private Double integralMoney = 0d;
    private double payAmount = 0;
    private double unitPrice = 0;
    private double serviceFee = 0;
    /**
     * The nested cinema, movie and user have no default and stay null until their setters run.
     */
    private Cinema cinema;
    private Movie movie;
    private User user;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public void setHallId(long hallId) {
        this.hallId = hallId;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    /**
     * The underscore in the field name carries into the accessor names getOrder_amount and
     * setOrder_amount, so renaming the field means renaming both accessors.
     */
    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getIntegralMoney() {
        return integralMoney;
    }

    public void setIntegralMoney(Double integralMoney) {
        this.integralMoney = integralMoney;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public Cinema getCinema() {
        return cinema;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
