/*
 * Holds the signed-in user's profile and account state: ids, credentials, contact and identity
 * fields, registration data, several int status flags and a float coin balance. String fields
 * default to "" and most int flags to -1, so an unset flag can be told apart from 0 or 1. A few
 * getters turn flags into booleans: getCoin_sec_pwd and ifSetPwd return true only for the value 1.
 * It is Serializable with a fixed serialVersionUID, so saved instances stay readable as long as
 * the field layout stays compatible.
 */
package com.lanrenia.sdk.net.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances written before the change fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 1L;


    /**
     * phone_status : 启用绑定手机号码功能才显示，1：已绑定
     * birthday : 用户选填
     * gender : 用户选填
     * wangye_enable : 是否使能游戏网页申请账号， 是， 1；否， -1
     */

    public String uid = "";
    public String password = "";
    public String username = "";
    public String nickname = "";
    public String phone = "";
    public String birthday = "";//用户选填
    public String gender = "";//用户选填
    public String id_card = "";
    public String ruid = "";
    public String realname = "";
    public String register_ip = "";
    public String register_time = "";
    public String show_name = "";
    /**
     * A string here, while StatusBean keeps its own wangye_enable as an int; per the header note
     * the values are 1 or -1.
     */
    public String wangye_enable = "";
    public String auth = "";
    /**
     * -1 is the unset value for is_fcm and phone_status; the header note gives 1 as the bound
     * state for phone_status.
     */
    public int is_fcm = -1;
    public int phone_status = -1;
    //是否设置支付二级密码
    public int pwd_status=-1;
    /**
     * Has no explicit default, so it starts at 0 and getCoin_sec_pwd reads false until it becomes
     * 1.
     */
    public int coin_sec_pwd;
    //用户手游币余额
    public float coin_money = 0.0F;
    /**
     * Starts at 0, not -1 like the other flags.
     */
    public int is_reach_vip=0;
    //用户是否限制登录
    public int is_limit=-1;
    /**
     * Kept as a string defaulting to "", with no parsing here.
     */
    public String online_time="";

    public String getAuth() {
        return auth;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns the float as stored; setCoin_money replaces it with no range check, so a negative
     * value is kept.
     */
    public float getCoin_money() {
        return coin_money;
    }

    public boolean getCoin_sec_pwd() {
        // True only when the field is exactly 1; 0, -1 and 2 all give false.
        return coin_sec_pwd ==1;
    }

    public String getGender() {
        return gender;
    }

    public String getId_card() {
        return id_card;
    }

    public int getIs_fcm() {
        return is_fcm;
    }

    public int getIs_limit() {
        return is_limit;
    }

    public int getIs_reach_vip() {
        return is_reach_vip;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOnline_time() {
        return online_time;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public int getPwd_status() {
        return pwd_status;
    }

    public String getRealname() {
        return realname;
    }

    public String getRegister_ip() {
        return register_ip;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getRuid() {
        return ruid;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getWangye_enable() {
        return wangye_enable;
    }

    public boolean ifSetPwd() {
        // The same rule applies to pwd_status: only 1 counts as set, so the default -1 reads
        // false.
        return pwd_status==1;
    }

    /**
     * True while the user has no ID card yet, i.e. still needs real-name verification: every
     * caller (the login pages' real-name step and LoginManager's anti-addiction checks) reads it so.
     */
    public boolean isRealName() {
        return TextUtils.isEmpty(id_card);
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCoin_money(float coin_money) {
        this.coin_money = coin_money;
    }

    public void setCoin_sec_pwd(int coin_sec_pwd) {
        this.coin_sec_pwd = coin_sec_pwd;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setIs_fcm(int is_fcm) {
        this.is_fcm = is_fcm;
    }

    public void setIs_limit(int is_limit) {
        this.is_limit = is_limit;
    }

    public void setIs_reach_vip(int is_reach_vip) {
        this.is_reach_vip = is_reach_vip;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }

    public void setPwd_status(int pwd_status) {
        this.pwd_status = pwd_status;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRegister_ip(String register_ip) {
        this.register_ip = register_ip;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWangye_enable(String wangye_enable) {
        this.wangye_enable = wangye_enable;
    }

    /**
     * Lists every field, strings in quotes and the ints and the float as plain numbers, for
     * example is_fcm=-1.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", password='" + password + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", phone_status=" + phone_status +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", id_card='" + id_card + '\'' +
                ", ruid='" + ruid + '\'' +
                ", realname='" + realname + '\'' +
                ", is_fcm=" + is_fcm +
                ", register_ip='" + register_ip + '\'' +
                ", register_time='" + register_time + '\'' +
                ", show_name='" + show_name + '\'' +
                ", wangye_enable='" + wangye_enable + '\'' +
                ", auth='" + auth + '\'' +
                ", pwd_status=" + pwd_status +
                ", coin_sec_pwd=" + coin_sec_pwd +
                ", coin_money=" + coin_money +
                ", is_reach_vip=" + is_reach_vip +
                ", is_limit=" + is_limit +
                ", online_time='" + online_time + '\'' +
                '}';
    }
}
