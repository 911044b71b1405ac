/*
 * Wraps a single float balance of mobile-game coins, which reads 0.0 when unset.
 */
package com.lanrenia.sdk.net.bean;

/**
 * @function 手游币数据的实体类
 */
public class MobileCoinBean {
    public float coin_money;

    public float getCoin_money() {
        return coin_money;
    }

    public void setCoin_money(float coin_money) {
        this.coin_money = coin_money;
    }
}
