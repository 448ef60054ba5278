/*
 * One ranking row pairing a user with a score; LiveRoomRankInfo holds these in rankList, in the
 * order the reply lists them.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 贡献榜的一项：用户与其贡献值
 */
public class Rank implements Serializable {
    private User user;
    private long score;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
