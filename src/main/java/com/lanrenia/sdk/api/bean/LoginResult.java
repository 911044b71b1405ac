/*
 * Carries a login's user ID, user name and auth value. Each starts as an empty string rather than
 * null, so the getters return "" until a setter runs, and toString prints all three quoted.
 */
package com.lanrenia.sdk.api.bean;

import java.io.Serializable;

/**
 * sdk 登陆接口返回结果
 */
public class LoginResult implements Serializable {
    //用户id
    public String uid = "";
    //用户名
    public String username = "";
    //用户验证
    public String auth = "";

    /**
     * 授权码
     */
    public String getAuth() {
        return auth;
    }

    /**
     * 用户id
     */
    public String getUid() {
        return uid;
    }

    /**
     * 用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * The setters accept null, which replaces the empty-string default and then prints as null in
     * toString.
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", auth='" + auth + '\'' +
                '}';
    }
}
