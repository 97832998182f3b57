/*
 * Mutable SystemInfo: the five values taken by the constructor (title, message, image url, detail
 * url and raw json) can each be replaced later through a setter.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.SystemInfo;

public class SystemInfoExt extends SystemInfo{
    public SystemInfoExt(String title, String msg, String imgUrl, String detailUrl, String json){
        super(title, msg, imgUrl, detailUrl, json);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setJson(String json){
        this.json = json;
    }
}
