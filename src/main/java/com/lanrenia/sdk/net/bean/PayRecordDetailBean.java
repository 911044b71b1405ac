/*
 * Holds one recharge-record row: game name, pay time, amount, pay type and whether the payment
 * succeeded. Every value is a string except the success flag, which defaults to false.
 */
package com.lanrenia.sdk.net.bean;

import java.io.Serializable;

/**
 * @function 充值记录数据的实体类
 */

public class PayRecordDetailBean implements Serializable {
    /**
     * payType
     * payname : 充值游戏名称
     * pay_time : 充值时间
     * pay_money : 充值金额
     */

    public String payname;
    public String pay_time;
    public String pay_money;
    public String payType;
    public boolean isPaySuccess;


    /**
     * setPaySuccess writes this same field, so a record stays unsuccessful until that setter is
     * called with true or the field is set directly.
     */
    public boolean isPaySuccess() {
        return isPaySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        isPaySuccess = paySuccess;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPayname() {
        return payname;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

}
