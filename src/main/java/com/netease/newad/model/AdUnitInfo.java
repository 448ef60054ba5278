/*
 * Plain holder for the ad-unit part of a request: category, location, app, app version, province,
 * city and blacklist, all strings that start as null. AdRequestData.toJson copies each one into
 * the "adunit" object, and a null value leaves its key out.
 */
package com.netease.newad.model;

/**
 * 广告单元信息
 */
public class AdUnitInfo {
    private String category;// 广告类别
    private String location;// 屏位ID
    private String app;
    private String appVersion;// app 版本
    private String province;// 省
    private String city;// 市
    /**
     * Sent as one string under "blacklist"; it is not split into entries here.
     */
    private String blacklist;// 黑名单列表

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(String blacklist) {
        this.blacklist = blacklist;
    }
}
