/*
 * Holds one coupon card as received: ids, name, text, card number, logo, totals and time fields,
 * all kept as strings with no parsing. Apart from the expiry setter it offers only getters, so
 * every other value is filled by writing the public fields directly.
 */
package com.lanrenia.sdk.net.bean;

import java.io.Serializable;

/**
 * @function 卡券数据的实体类
 */
public class CardBean  implements Serializable {
    /**
     * card_id : 11
     * appid : 1
     * card_type_id : 1
     * card_name : 全平台通用1000元红包
     * card_content : 满1000元可用
     * card_num : 1 #卡号
     * total : 500
     */

    public String card_id;
    public String appid;
    public String get_time;
    public String card_type_id;
    public String card_name;
    public String card_content;
    public String card_num;
    public String logo;
    public String total;

    public String get_mothed;
    public String appname;
    /**
     * remain and expired_time start as "0" instead of null, so a card whose data never sets them
     * still reads as the string "0".
     */
    public String remain="0";
    public String expired_time="0";

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public String getCard_content() {
        return card_content;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_num() {
        return card_num;
    }

    public String getCard_type_id() {
        return card_type_id;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public String getGet_mothed() {
        return get_mothed;
    }

    public String getGet_time() {
        return get_time;
    }

    public String getLogo() {
        return logo;
    }

    public String getRemain() {
        return remain;
    }

    public String getTotal() {
        return total;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }
}
