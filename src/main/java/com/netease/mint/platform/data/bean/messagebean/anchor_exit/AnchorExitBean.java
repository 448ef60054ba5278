/*
 * Serializable holder for a list of rooms; the getter and setter pass the list reference straight
 * through, with no copy and no null check.
 */
package com.netease.mint.platform.data.bean.messagebean.anchor_exit;

import com.netease.mint.platform.data.bean.common.Room;

import java.io.Serializable;
import java.util.List;

public class AnchorExitBean implements Serializable {
    List<Room> recommendList;

    public List<Room> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Room> recommendList) {
        this.recommendList = recommendList;
    }
}
