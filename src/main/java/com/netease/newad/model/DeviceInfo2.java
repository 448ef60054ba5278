/*
 * Plain holder for the device details sent with an ad request: OS, identifiers, network status,
 * mcc, dq, isp, device type, coordinates, location type and city code. Every field is a string
 * except the location type, an int defaulting to 0. AdRequestData.toJson copies each field into
 * the request's "device" object under its own key names.
 */
package com.netease.newad.model;

/**
 * 设备信息
 */
public class DeviceInfo2 {
    private String os;//操作系统
    private String imei;
    private String deviceId;
    private String mac;
    private String udid;
    private String dq;
    private String isp;
    /**
     * Sent under the short key "dt", so the JSON name differs from this field's name.
     */
    private String deviceType;
    private String networkStatus;
    private String mcc;

    /**
     * Coordinates are kept as strings and passed through unparsed, in whatever format the setter
     * received.
     */
    private String longitude;//经度
    private String latitude;//纬度
    /**
     * Stays 0 unless set. Being a primitive, it is always present in the request JSON.
     */
    private int locationType = 0;//定位方式
    private String cityCode;//城市码

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getDq() {
        return dq;
    }

    public void setDq(String dq) {
        this.dq = dq;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
