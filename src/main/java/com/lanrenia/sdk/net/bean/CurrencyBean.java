/*
 * Holds one gold-coin record: balance, game name, real paid amount, pay time and pay port as
 * strings, plus a boolean that marks the entry as the remaining-balance query button. The strings
 * are kept exactly as sent, with no number or time parsing, so callers that compute with balance
 * or pay_really_money must parse those values themselves.
 */
package com.lanrenia.sdk.net.bean;

import java.io.Serializable;

/**
 * @function 金币数据的实体类
 */

public class CurrencyBean implements Serializable {

    /**
     * balance : 0.30 #赠送余额
     * name : 1131首冲元宝H5 #游戏名字
     * pay_really_money : 102.00#真实支付
     * pay_time : #支付时间
     * pay_port : 手机微信
     */

    public String balance;
    public String name;
    public String pay_really_money;
    public String pay_time;
    public String pay_port;
    /**
     * Defaults to false, so a record counts as a normal entry unless this is set.
     */
    public boolean ifPurchase;//是否是剩余查询按钮,为true就无需跳转特权相关页面


    //是否是剩余查询按钮
    public boolean isIfPurchase() {
        return ifPurchase;
    }

    public String getBalance() {
        return balance;
    }

    public String getName() {
        return name;
    }

    public String getPay_port() {
        return pay_port;
    }

    public String getPay_really_money() {
        return pay_really_money;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setIfPurchase(boolean ifPurchase) {
        this.ifPurchase = ifPurchase;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_port(String pay_port) {
        this.pay_port = pay_port;
    }

    public void setPay_really_money(String pay_really_money) {
        this.pay_really_money = pay_really_money;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }
}
