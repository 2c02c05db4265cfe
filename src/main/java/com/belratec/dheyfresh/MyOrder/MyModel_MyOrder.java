/*
 * Serializable holder for one order, with every field a String that is set and read back
 * unchanged. Amounts and dates therefore stay as received, and any arithmetic or parsing happens
 * in the caller. user_id and razorpay_payment_id have setters but no getters here, yet still
 * travel with the object when it is serialized into an Intent extra.
 */
package com.belratec.dheyfresh.MyOrder;

import java.io.Serializable;

/**
 * An order row from my_orders or orders_by_ddp. Every field is text as the server sends it;
 * order_number holds the server's order_no.
 */
public class MyModel_MyOrder implements Serializable {
    private String id;
    private String user_id;
    private String amount;
    private String razorpay_payment_id;
    /**
     * Kept as the server's text; no date parsing is done here.
     */
    private String order_date;
    private String order_status;
    /**
     * All items of the order in one string rather than a list; callers split or show it as they
     * need.
     */
    private String order_items;
    private String address;
    private String payment_method;
    private String order_number;
    /**
     * The text naming the role that created the order, stored exactly as received.
     */
    private String created_by_role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_items() {
        return order_items;
    }

    public void setOrder_items(String order_items) {
        this.order_items = order_items;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getCreated_by_role() {
        return created_by_role;
    }

    public void setCreated_by_role(String created_by_role) {
        this.created_by_role = created_by_role;
    }
}
