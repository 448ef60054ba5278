/*
 * Payload shown when a broadcast ends: the anchor as a User and a list of recommended Rooms, held
 * with plain accessors and marked Serializable.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;

import java.io.Serializable;
import java.util.List;

/**
 * @描述: 直播结束推荐
 */
public class LiveEndRecommend extends BaseBean implements Serializable {
    User anchor;
    /**
     * The setter stores the caller's list reference as is, so later changes to that list show
     * here; it is null until set.
     */
    List<Room> recommendList;

    public User getAnchor() {
        return anchor;
    }

    public void setAnchor(User anchor) {
        this.anchor = anchor;
    }

    public List<Room> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Room> recommendList) {
        this.recommendList = recommendList;
    }
}
