/*
 * Holds the server's on/off switches for the SDK: anti-addiction checks, pay methods, navigation
 * tabs, float ball, auto registration, phone login, captcha and similar features. Each switch is
 * stored as a raw string and read through a getter that returns true only when the string exactly
 * equals the ON value, "on"; case matters, so "On" or "1" read as false. Fields that start "on"
 * stay enabled until the server sends something else, while fields that start "off" or "" stay
 * disabled until it sends "on". Two settings skip this mapping: login_switch is returned as raw
 * text and wangye_enable is an int.
 */
package com.lanrenia.sdk.net.bean;

public class StatusBean {

    /**
     * An instance field, not a constant: every boolean getter compares against it, so changing it
     * on an instance changes what all the getters accept. toString prints it as well.
     */
    public String ON = "on";

    /**
     * The fcm fields and pay_type start "off", so they read false until the server sends "on".
     */
    public String login_fcm = "off";
    public String pay_fcm = "off";
    public String regster_fcm = "off";
    public String active_fcm = "off";
    public String default_idcard_fcm = "off";
    public String pay_type = "off";
    /**
     * An empty value is neither on nor off, but it reads false, the same as off.
     */
    public String get_card_way = "";
    public String nav_huodong = "";//导航条"活动"是否展示，为""时，不展示，且不展示活动小红点
    /**
     * The fields from float_ball through nav_kefu start "on", so these features show unless the
     * server turns them off.
     */
    public String float_ball = "on";
    public String reg_auto = "on";
    public String login_phone = "on";
    public String nav_account = "on";
    public String nav_homepage = "on";
    public String nav_gift = "on";
    public String nav_publish = "on";
    public String nav_kefu = "on";
    /**
     * The switches from here through addiction_switch start "", so each feature stays off until
     * the server returns exactly "on".
     */
    public String captcha_switch = "";//验证码开关
    public String alipay_switch="";//支付宝开关
    public String wechat_switch="";//微信H5开关
    public String bankcard_switch="";//银联开关
    public String coin_status="";//金币入口开关
    public String coupon_switch="";//充值优惠券开关
    public String wechat_native_switch="";//微信扫码支付开关
    /**
     * Not mapped through ON: getLogin_switch returns the raw string, so callers compare it against
     * "0", "1" or "2" themselves, and an unset value reads as "".
     */
    public String login_switch="";//0为不需要，1为必须填写登录手机号，2为登录手机号选填
    public String addiction_switch="";//防沉迷开关
    /**
     * An int defaulting to 0, with no on/off mapping; it is returned as is.
     */
    public int wangye_enable = 0;//游戏网页申请账号开放配置

    public boolean getActive_fcm() {
        // ON.equals(...) is called on the known side, so a null field from the server gives false
        // instead of a NullPointerException; the same holds for every boolean getter below.
        return ON.equals(active_fcm);
    }

    public boolean getAddiction_switch() {
        return ON.equals(addiction_switch);
    }

    public boolean getAlipay_switch() {
        return ON.equals(alipay_switch);
    }

    public boolean getBankcard_switch() {
        return ON.equals(bankcard_switch);
    }

    public boolean getCaptcha_switch() {
        return ON.equals(captcha_switch);
    }

    public boolean getCoin_status() {
        return ON.equals(coin_status);
    }

    public boolean getCoupon_switch() {
        return ON.equals(coupon_switch);
    }

    public boolean getDefault_idcard_fcm() {
        return ON.equals(default_idcard_fcm);
    }

    public boolean getFloat_ball() {
        return ON.equals(float_ball);
    }

    //get_card_way? "参数值=on” 表示在活动详情中直接领取礼包；参数值=off” 表示在活动详情中跳转到领取礼劵页面进行领取。
    public boolean getGet_card_way() {
        return ON.equals(get_card_way);
    }

    //登录防沉迷
    public boolean getLogin_fcm() {
        return ON.equals(login_fcm);
    }

    //是否启用手机登录
    public boolean getLogin_phone() {
        return ON.equals(login_phone);
    }

    public String getLogin_switch() {
        return login_switch;
    }

    public boolean getNav_account() {
        return ON.equals(nav_account);
    }

    public boolean getNav_gift() {
        return ON.equals(nav_gift);
    }

    public boolean getNav_homepage() {
        return ON.equals(nav_homepage);
    }

    /**
     * With the "" default this returns false, which hides the tab and its red dot until the server
     * sends "on".
     */
    public boolean getNav_huodong() {
        return ON.equals(nav_huodong);
    }

    public boolean getNav_kefu() {
        return ON.equals(nav_kefu);
    }

    public boolean getNav_publish() {
        return ON.equals(nav_publish);
    }

    //支付防沉迷
    public boolean getPay_fcm() {
        return ON.equals(pay_fcm);
    }

    public boolean getPay_type() {
        return ON.equals(pay_type);
    }

    //是否启用自动注册
    public boolean getReg_auto() {
        // reg_auto starts "on", so auto registration stays enabled unless the server sends another
        // value.
        return ON.equals(reg_auto);
    }

    //注册防沉迷
    public boolean getRegster_fcm() {
        return ON.equals(regster_fcm);
    }

    public int getWangye_enable() {
        return wangye_enable;
    }

    public boolean getWechat_native_switch() {
        return ON.equals(wechat_native_switch);
    }

    public boolean getWechat_switch() {
        return ON.equals(wechat_switch);
    }

    /**
     * Setters store the value unchecked; a value such as "ON" is accepted here but later reads as
     * false.
     */
    public void setActive_fcm(String active_fcm) {
        this.active_fcm = active_fcm;
    }

    public void setAddiction_switch(String addiction_switch) {
        this.addiction_switch = addiction_switch;
    }

    public void setAlipay_switch(String alipay_switch) {
        this.alipay_switch = alipay_switch;
    }

    public void setBankcard_switch(String bankcard_switch) {
        this.bankcard_switch = bankcard_switch;
    }

    public void setCaptcha_switch(String captcha_switch) {
        this.captcha_switch = captcha_switch;
    }

    public void setCoin_status(String coin_status) {
        this.coin_status = coin_status;
    }

    public void setCoupon_switch(String coupon_switch) {
        this.coupon_switch = coupon_switch;
    }

    public void setDefault_idcard_fcm(String default_idcard_fcm) {
        this.default_idcard_fcm = default_idcard_fcm;
    }

    public void setFloat_ball(String float_ball) {
        this.float_ball = float_ball;
    }

    public void setGet_card_way(String get_card_way) {
        this.get_card_way = get_card_way;
    }

    public void setLogin_fcm(String login_fcm) {
        this.login_fcm = login_fcm;
    }

    public void setLogin_phone(String login_phone) {
        this.login_phone = login_phone;
    }

    public void setLogin_switch(String login_switch) {
        this.login_switch = login_switch;
    }

    public void setNav_account(String nav_account) {
        this.nav_account = nav_account;
    }

    public void setNav_gift(String nav_gift) {
        this.nav_gift = nav_gift;
    }

    public void setNav_homepage(String nav_homepage) {
        this.nav_homepage = nav_homepage;
    }

    public void setNav_huodong(String nav_huodong) {
        this.nav_huodong = nav_huodong;
    }

    public void setNav_kefu(String nav_kefu) {
        this.nav_kefu = nav_kefu;
    }

    public void setNav_publish(String nav_publish) {
        this.nav_publish = nav_publish;
    }

    public void setPay_fcm(String pay_fcm) {
        this.pay_fcm = pay_fcm;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setReg_auto(String reg_auto) {
        this.reg_auto = reg_auto;
    }

    public void setRegster_fcm(String regster_fcm) {
        this.regster_fcm = regster_fcm;
    }

    public void setWangye_enable(int wangye_enable) {
        this.wangye_enable = wangye_enable;
    }

    public void setWechat_native_switch(String wechat_native_switch) {
        this.wechat_native_switch = wechat_native_switch;
    }

    public void setWechat_switch(String wechat_switch) {
        this.wechat_switch = wechat_switch;
    }

    /**
     * Prints every field as its raw string, ON included, so a log shows exactly what the server
     * sent rather than what the boolean getters return.
     */
    @Override
    public String toString() {
        return "StatusBean{" +
                "ON='" + ON + '\'' +
                ", login_fcm='" + login_fcm + '\'' +
                ", pay_fcm='" + pay_fcm + '\'' +
                ", regster_fcm='" + regster_fcm + '\'' +
                ", active_fcm='" + active_fcm + '\'' +
                ", default_idcard_fcm='" + default_idcard_fcm + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", get_card_way='" + get_card_way + '\'' +
                ", nav_huodong='" + nav_huodong + '\'' +
                ", float_ball='" + float_ball + '\'' +
                ", reg_auto='" + reg_auto + '\'' +
                ", login_phone='" + login_phone + '\'' +
                ", nav_account='" + nav_account + '\'' +
                ", nav_homepage='" + nav_homepage + '\'' +
                ", nav_gift='" + nav_gift + '\'' +
                ", nav_publish='" + nav_publish + '\'' +
                ", nav_kefu='" + nav_kefu + '\'' +
                ", captcha_switch='" + captcha_switch + '\'' +
                ", alipay_switch='" + alipay_switch + '\'' +
                ", wechat_switch='" + wechat_switch + '\'' +
                ", bankcard_switch='" + bankcard_switch + '\'' +
                ", coin_status='" + coin_status + '\'' +
                ", coupon_switch='" + coupon_switch + '\'' +
                ", wechat_native_switch='" + wechat_native_switch + '\'' +
                ", login_switch='" + login_switch + '\'' +
                ", addiction_switch='" + addiction_switch + '\'' +
                ", wangye_enable=" + wangye_enable +
                '}';
    }
}
