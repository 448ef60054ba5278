/*
 * Describes one shielding rule read from server config: a tag naming the feature, the app version
 * it applies to, a flag that shields everyone, and lists of channel and device-model entries.
 * ShiledManager builds these beans from JSON and matches tag, version, channel and model against
 * the running app; its matching never reads extype or exvalue. The nested channel entry pairs a
 * channel id with an end-time string.
 */
package com.netease.nr.biz.pc.shiled;

import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class BeanShiled implements IPatchBean {
    private String tag;
    /**
     * When true, ShiledManager.isShiled reports the tag as shielded for the matching version,
     * whatever the channel or device model.
     */
    private boolean allenable;
    private List<BeanChannelShiled> channel;        //渠道屏蔽
    private List<String> model;     //机型屏蔽
    private String version;
    private int extype;
    private String exvalue;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAllenable() {
        return allenable;
    }

    public void setAllenable(boolean allenable) {
        this.allenable = allenable;
    }

    public List<BeanChannelShiled> getChannel() {
        return channel;
    }

    public void setChannel(List<BeanChannelShiled> channel) {
        this.channel = channel;
    }

    public List<String> getModel() {
        return model;
    }

    public void setModel(List<String> model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getExtype() {
        return extype;
    }

    public void setExtype(int extype) {
        this.extype = extype;
    }

    public String getExvalue() {
        return exvalue;
    }

    public void setExvalue(String exvalue) {
        this.exvalue = exvalue;
    }

    /**
     * Its accessors are named getC and setC, after the "c" JSON key that
     * ShiledManager.parseChannelShiled reads, while the backing field is channelId.
     */
    public static class BeanChannelShiled implements IPatchBean {
        private String channelId;
        /**
         * ShiledManager hands this string unparsed to DateUtils2.isAfter along with the current
         * time.
         */
        private String endtime;     //屏蔽结束时间

        public String getC() {
            return channelId;
        }

        public void setC(String channelId) {
            this.channelId = channelId;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }
}
