/*
 * Gson bean for a live room's participant count, wrapped as a code plus data; check code before
 * reading data, which stays null when absent, and userCount reads as 0 when missing.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 直播间参与人数；code为"1"时成功
 */
public class LiveUserCount implements IGsonBean, IPatchBean {

    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements IGsonBean, IPatchBean {
        private int userCount;

        public int getUserCount() {
            return userCount;
        }
    }
}
