/*
 * Describes one order as ten strings: id, title, time, status, amount, payment type, user, phone,
 * address and remark. Each field has its own getter and setter, and none of them converts or
 * validates its value.
 */
package com.melrolix.gxmobile.entity;

public class OrderInfo {
    private String orderTitle;
    /**
     * Time is a string, so sorting by it compares text rather than instants unless the format
     * happens to sort lexically.
     */
    private String orderTime;
    private String orderAddress;
    private String orderUser;
    /**
     * Status is free text; no set of allowed values is checked here.
     */
    private String orderStatus;
    /**
     * The amount is stored as text, so no currency, precision or sign is enforced; parse it before
     * summing or comparing.
     */
    private String orderAmount;
    private String orderPhone;
    private String orderRemark;
    private String orderPayType;
    private String orderId;

    public String getOrderTitle() { return orderTitle; }
    public void setOrderTitle(String v) { this.orderTitle = v; }
    public String getOrderStatus() { return orderStatus; }
    public void setOrderStatus(String v) { this.orderStatus = v; }
    public String getOrderRemark() { return orderRemark; }
    public void setOrderRemark(String v) { this.orderRemark = v; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String v) { this.orderId = v; }
    public String getOrderPayType() { return orderPayType; }
    public void setOrderPayType(String v) { this.orderPayType = v; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String v) { this.orderTime = v; }
    public String getOrderUser() { return orderUser; }
    public void setOrderUser(String v) { this.orderUser = v; }
    public String getOrderAmount() { return orderAmount; }
    public void setOrderAmount(String v) { this.orderAmount = v; }
    public String getOrderAddress() { return orderAddress; }
    public void setOrderAddress(String v) { this.orderAddress = v; }

    public String getOrderPhone() { return orderPhone; }
    public void setOrderPhone(String v) { this.orderPhone = v; }
}
