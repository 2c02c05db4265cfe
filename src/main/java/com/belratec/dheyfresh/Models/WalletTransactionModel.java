/*
 * Plain holder for one wallet entry with getters and setters. Every value, amount and datetime
 * included, stays the text it was set to, so any number or date formatting is up to the caller.
 */
package com.belratec.dheyfresh.Models;

/**
 * A wallet transaction of a DDP, as get_wallet lists it.
 */
public class WalletTransactionModel {
    private String order_no;
    private String reward_type;
    private String datetime;
    private String amount;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getReward_type() {
        return reward_type;
    }

    public void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
