/*
 * Reply to creating a payment order: code, msg, order id, amount, payment URL and mode, read
 * through getters and setters. Accessor names keep the underscores of their fields, so
 * property-based tools see order_id and pay_url.
 */
package com.briverel.kids_dr.bean.pay;

public class AlipayCreateResponse {

    private int code;
    private String order_id;
    /**
     * Amount is a string, so any arithmetic needs explicit parsing.
     */
    private String amount;
    private String pay_url;
    /**
     * An int with no meaning defined here; an absent key reads as 0.
     */
    private int mode;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
