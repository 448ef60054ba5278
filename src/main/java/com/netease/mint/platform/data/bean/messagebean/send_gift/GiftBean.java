/*
 * A gift carried by a chat message; advanced gifts, type 1, also carry advanceUrl, which names
 * their animation resources.
 */
package com.netease.mint.platform.data.bean.messagebean.send_gift;

import java.io.Serializable;

/**
 * 消息中的礼物：type 0 为普通礼物，1 为带大图动画的高级礼物
 */
public class GiftBean implements Serializable {
    /**
     * The gift id is a long, the same type as the id in the room's gift list.
     */
    private long giftId;
    private String name;
    private String image;
    private int type;
    /** 高级礼物动画资源的名称 */
    private String advanceUrl;

    public long getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getAdvanceUrl() {
        return advanceUrl;
    }
}
