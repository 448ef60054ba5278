/*
 * Carries the fields of one video playback report as plain get/set pairs with no validation or
 * conversion. Every field but productId is a String, so times and rates are held as text. Unset
 * Strings are null and productId is 0. It is typed as IListBean and IPatchBean and is
 * Serializable.
 */
package com.netease.newsreader.newarch.news.list.video;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so adding or
 * renaming fields changes the serialized form's identity.
 */
public class VideoReportBean implements IListBean, IPatchBean, Serializable {

    private String playerType;
    private String failType;
    private String videoUrl;
    /**
     * Held as a String like the other measurements; no getter parses or formats it.
     */
    private String totalTime;
    private String deviceId;
    private String dns;
    private String downloadRate;
    private String buffer;
    private String karTime;
    private String network;
    private String system;
    private String version;
    /**
     * The only primitive field: an unset productId reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int productId;

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getFailType() {
        return failType;
    }

    public void setFailType(String failType) {
        this.failType = failType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(String downloadRate) {
        this.downloadRate = downloadRate;
    }

    public String getBuffer() {
        return buffer;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public String getKarTime() {
        return karTime;
    }

    public void setKarTime(String karTime) {
        this.karTime = karTime;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
