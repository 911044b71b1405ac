/*
 * Carries the result of a login call: user id, username, an auth string and a tcpuid, all
 * initialized to "" so that a missing value reads as empty rather than null. The explicit
 * no-argument constructor does nothing beyond these field defaults.
 */
package com.lanrenia.sdk.net.bean;

public class LoginNetResult {
    public LoginNetResult() { }


    public String uid = "";
    public String username = "";
    public String auth = "";
    public String tcpuid = "";

    public String getAuth() {
        return auth;
    }

    public String getTcpuid() {
        return tcpuid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setTcpuid(String tcpuid) {
        this.tcpuid = tcpuid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Prints all four fields in quoted form, auth included.
     */
    @Override
    public String toString() {
        return "LoginNetResult{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", auth='" + auth + '\'' +
                ", tcpuid='" + tcpuid + '\'' +
                '}';
    }
}
