package com.lanrenia.sdk.net.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Models one cash ticket held by a user: ticket id, amount, owning user, game, expiry, minimum
 * payment and allowed pay methods, all as strings. Besides the plain getters and setters, it has a
 * display-only expireTitle, an isRead flag that toString leaves out, and a get_time getter that
 * substitutes "1" when no time was given. It is Serializable, so these fields travel together in
 * Java serialization.
 */
public class CashBean implements Serializable {

    /**
     * userticketid : 4.26620791492E11
     * money : 6
     * uid : 22477
     * game : 所有游戏
     * expiretime : 无过期时间
     * minpaymoney : 充值0.1元以上可用
     * paytypelimit : 微信&支付宝
     */

    public String userticketid = "";
    public String uid;
    public String expiretime;//过期时间
    public String minpaymoney;//最低支付金额
    public String paytypelimit;//限制的支付方式
    public String name = "";
    public String money;
    public String game;       //游戏名称
    public String get_time;       //领取时间
    /**
     * Absent from the sample data above; it is written only through setExpiretitle and read
     * through getExpiretitle, whose names differ in case from the field.
     */
    public String expireTitle;//过期时间的描述（自定义）

    public String getExpiretime() {
        return expiretime;
    }

    public String getExpiretitle() {
        return expireTitle;
    }

    public String getGame() {
        return game;
    }

    public String getGet_time() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one gives "1"; any other
        // value, even spaces, is returned unchanged.
        if (TextUtils.isEmpty(get_time)) {
            return "1";
        }
        return get_time;
    }

    public String getMinpaymoney() {
        return minpaymoney;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getPaytypelimit() {
        return paytypelimit;
    }

    public String getUid() {
        return uid;
    }

    public String getUserticketid() {
        return userticketid;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public void setExpiretitle(String expiretitle) {
        this.expireTitle = expiretitle;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public void setMinpaymoney(String minpaymoney) {
        this.minpaymoney = minpaymoney;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaytypelimit(String paytypelimit) {
        this.paytypelimit = paytypelimit;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserticketid(String userticketid) {
        this.userticketid = userticketid;
    }

    @Override
    public String toString() {
        return "CashBean{" +
                "userticketid='" + userticketid + '\'' +
                ", uid='" + uid + '\'' +
                ", expiretime='" + expiretime + '\'' +
                ", minpaymoney='" + minpaymoney + '\'' +
                ", paytypelimit='" + paytypelimit + '\'' +
                ", name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", game='" + game + '\'' +
                ", expiretitle='" + expireTitle + '\'' +
                '}';
    }

    /**
     * Starts false and is not printed by toString.
     */
    public boolean isRead = false;
}
