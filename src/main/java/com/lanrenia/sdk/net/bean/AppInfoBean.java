/*
 * Holds an app's descriptive data as plain strings: its id, name, developer name, description
 * text, logo and a set of URLs. Every field starts as an empty string rather than null, so a
 * reader that never gets a value sees "" and can concatenate or compare without a null check. The
 * getters and setters only read and write the public fields, which callers may also touch
 * directly.
 */
package com.lanrenia.sdk.net.bean;

public class AppInfoBean {

    /**
     * Defaults to "" like every field here, but a setter passed null still stores null, so the
     * non-null default holds only until a setter or a direct write replaces it.
     */
    public String appid = "";
    public String appname = "";
    public String dev_name = "";
    public String content = "";
    public String logo = "";
    public String home_url = "";
    public String qrcode_url = "";
    public String qq_url = "";
    public String tg_url = "";
    public String kf_url = "";
    public String kf_vip_url = "";

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public String getContent() {
        return content;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getKf_url() {
        return kf_url;
    }

    public String getKf_vip_url() {
        return kf_vip_url;
    }

    public String getLogo() {
        return logo;
    }

    public String getQq_url() {
        return qq_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public String getTg_url() {
        return tg_url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public void setKf_vip_url(String kf_vip_url) {
        this.kf_vip_url = kf_vip_url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setTg_url(String tg_url) {
        this.tg_url = tg_url;
    }

    /**
     * Builds a one-line debug string with each value in single quotes, for example appid='7',
     * appname=''; a null value prints as the text null.
     */
    @Override
    public String toString() {
        return "AppInfoBean{" +
                "appid='" + appid + '\'' +
                ", appname='" + appname + '\'' +
                ", dev_name='" + dev_name + '\'' +
                ", content='" + content + '\'' +
                ", logo='" + logo + '\'' +
                ", home_url='" + home_url + '\'' +
                ", qrcode_url='" + qrcode_url + '\'' +
                ", qq_url='" + qq_url + '\'' +
                ", tg_url='" + tg_url + '\'' +
                ", kf_url='" + kf_url + '\'' +
                '}';
    }
}
