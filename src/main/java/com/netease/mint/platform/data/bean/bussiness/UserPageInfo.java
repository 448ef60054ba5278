/*
 * Groups a user's page data: the User, their Anchor record, their Room and an int contribution,
 * with plain accessors.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.Anchor;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;

public class UserPageInfo extends BaseBean {
    private User user;
    private Anchor anchor;
    private Room room;
    /**
     * Plain int, so it reads 0 when the payload did not set it, the same as a real zero.
     */
    private int contribution;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }
}
