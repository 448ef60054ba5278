/*
 * Holds one video ad entry tied to a roomId, with the ad's URL and time as text and a numeric ID
 * that stays 0 until set.
 */
package com.netease.nr.base.db.tableManager;

public class BeanLiveVideoAd {

    private long ID;
    private String roomId;
    private String videoAdURL;
    /**
     * videoAdTime is plain text, and no unit or format is enforced here.
     */
    private String videoAdTime;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getVideoAdURL() {
        return videoAdURL;
    }

    public void setVideoAdURL(String videoAdURL) {
        this.videoAdURL = videoAdURL;
    }

    public String getVideoAdTime() {
        return videoAdTime;
    }

    public void setVideoAdTime(String videoAdTime) {
        this.videoAdTime = videoAdTime;
    }
}
