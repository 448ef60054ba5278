/*
 * Describes one subscribed host entry as Gson reads it from JSON: host name and avatar, subscriber
 * count, live title, video and live flags, a room id, a push switch value, and a skip id and type.
 * Several fields take JSON keys that differ from their own names. The class is both a Gson bean
 * and a patch bean, like the other live beans, and holds only plain getters and setters with no
 * checks.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class LiveSubItemBean implements IGsonBean, IPatchBean {

    private String hostName;
    @SerializedName("avatar")
    private String hostAvatar;
    /**
     * Read from the key "subscribeCount"; a missing key leaves 0.
     */
    @SerializedName("subscribeCount")
    private int subsCount;
    private String liveTitle;
    /**
     * A missing key leaves this flag and living false, so an entry with no flags reads as a
     * non-video host that is not live.
     */
    private boolean video;//true表示视频直播
    private String tid;
    private int roomId;
    private boolean living;//true表示正在直播
    private int pushSwitch;//消息提醒开关
    /**
     * The JSON key spells the id as "skipID", so Gson needs this annotation to fill the field.
     */
    @SerializedName("skipID")
    private String skipId;
    private String skipType;


    public int getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public void setHostAvatar(String hostAvatar) {
        this.hostAvatar = hostAvatar;
    }

    public int getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(int subsCount) {
        this.subsCount = subsCount;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }
}
