package com.lanrenia.sdk.net.bean;

import java.io.Serializable;

/**
 * One recharge choice of the platform currency (/HandCoin/listInfo): its price, its name and the
 * product id an order for it carries.
 */
public class CoinBean implements Serializable {

    public float money;
    public String name;
    public String product_id;

    public float getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getProduct_id() {
        return product_id;
    }
}
