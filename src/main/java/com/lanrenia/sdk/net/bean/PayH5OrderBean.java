/*
 * Describes an H5 payment order: user id and name, order id, amount as a string and an int count,
 * with plain getters and setters and a quoted toString. Being Serializable, it can travel as one
 * object in Java serialization. The amount stays a string, so a value like "0.01" is never rounded
 * the way a float would be.
 */
package com.lanrenia.sdk.net.bean;

import java.io.Serializable;

/**
 * @function h5积分墙订单信息的实体类
 */
public class PayH5OrderBean implements Serializable {
    /**
     * uid : 32
     * orderId : 3
     * payMoney : 0.01
     * times : 0
     */

    public String uid;
    public String username;
    public String orderId;
    public String payMoney;
    /**
     * An int, so it reads 0 when never set.
     */
    public int times;

    public String getOrderId() {
        return orderId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public int getTimes() {
        return times;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "PayH5OrderBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", times=" + times +
                '}';
    }
}
