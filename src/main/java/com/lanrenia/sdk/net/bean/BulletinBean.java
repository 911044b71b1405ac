/*
 * Carries one bulletin as the server sends it: id, title, content, link, read flag and times, all
 * as strings, plus two int fields for the bulletin kind and a count. It is Serializable, so an
 * instance can be written as a whole with Java serialization. Only the send time is transformed on
 * read, turning a second-based stamp into a date string.
 */
package com.lanrenia.sdk.net.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @function 公告数据的实体类，包括游戏公告和平台公告
 */
public class BulletinBean implements Serializable {


    public int BulletinType;//1 游戏公告    2.平台公告
    public int count=0;


    /**
     * appid : 平台ID
     * msg_id : 公告id
     * title : 公告标题
     * content : 公告内容
     * url : 链接
     * has_read : 是否已读
     * sendtime : 发布时间
     * end_time : 公告结束时间
     */
    public String appid;
    public String msg_id;
    public String title;
    public String content;
    public String url;
    public String has_read;
    public String sendtime;
    public String end_time;


    public String getAppid() {
        return appid;
    }

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getMsg_id() {
        return msg_id;
    }

    /**
     * Appends "000" to turn the stored seconds into milliseconds, so "1500000000" becomes
     * "1500000000000" before formatting; a null sendtime becomes "null000" and makes parseLong
     * throw NumberFormatException.
     */
    public String getSendtime() {
        return stampToTime(this.sendtime+"000");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasRead() {
        return "0".equals(has_read);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Formats with the device's default time zone and locale, so the same stamp can fall on
     * different days on different devices.
     */
    public String stampToTime(String s ) {
        //将毫秒时间戳转为 yyyy-MM-dd 格式
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(s)));
    }
}
