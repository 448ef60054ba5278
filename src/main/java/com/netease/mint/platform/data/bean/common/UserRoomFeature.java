/*
 * Groups what a user is in one live room: the room id plus guard and manager details, each
 * reachable by a getter and setter.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 用户在直播间的具体扮演特征，根据后台返回来
 */

public class UserRoomFeature extends BaseBean implements Serializable {
    /**
     * roomId and the two nested objects have package access.
     */
    int roomId;
    //守护
    UserRoomGuard userRoomGuard;
    //管理员
    UserRoomManager userRoomManager;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public UserRoomGuard getUserRoomGuard() {
        return userRoomGuard;
    }

    public void setUserRoomGuard(UserRoomGuard userRoomGuard) {
        this.userRoomGuard = userRoomGuard;
    }

    public UserRoomManager getUserRoomManager() {
        return userRoomManager;
    }

    public void setUserRoomManager(UserRoomManager userRoomManager) {
        this.userRoomManager = userRoomManager;
    }

    @Override
    public String toString() {
        // Concatenates the nested objects, so a null member prints as "null" and a non-null one
        // prints with its own toString.
        return "UserRoomFeature{" +
                "roomId=" + roomId +
                ", userRoomGuard=" + userRoomGuard +
                ", userRoomManager=" + userRoomManager +
                '}';
    }
}
