/*
 * Holds an order returned for a payment: order id, amount as a float, order text, and the pay URL
 * with its referer. Order id, amount and text have only getters, so they are filled by writing the
 * fields directly.
 */
package com.lanrenia.sdk.net.bean;

public class PayBean {

    /**
     * order_id : 210
     * pay_money : 163.2
     * orderinfo : 越狱版充值？充值成功送1000金币
     */

    public String order_id;
    public float pay_money;
    public String orderinfo;
    public String pay_referer;
    public String pay_url;

    public String getPay_referer() {
        return pay_referer;
    }

    public void setPay_referer(String pay_referer) {
        this.pay_referer = pay_referer;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrderinfo() {
        return orderinfo;
    }

    public float getPay_money() {
        return pay_money;
    }


    /**
     * Prints only order_id, pay_money and orderinfo; the pay URL and its referer are not included.
     */
    @Override
    public String toString() {
        return "PayBean{" +
                "order_id='" + order_id + '\'' +
                ", pay_money=" + pay_money +
                ", orderinfo='" + orderinfo + '\'' +
                '}';
    }
}
