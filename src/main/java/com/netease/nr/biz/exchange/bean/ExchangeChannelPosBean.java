/*
 * Models the position response. requestChannelPos saves msg only when code is 1, and
 * getChannelPosBean reads it back from storage.
 */
package com.netease.nr.biz.exchange.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 换量应用在头条列表中的位置：code 为 1 时 msg 给出位置与标签
 */
public class ExchangeChannelPosBean implements IGsonBean, IPatchBean {

    private int code;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean implements IGsonBean, IPatchBean {

        /**
         * location defaults to 0 and tag to null when the response leaves them out.
         */
        private int location;
        private String tag;

        public int getLocation() {
            return location;
        }

        public String getTag() {
            return tag;
        }
    }
}
