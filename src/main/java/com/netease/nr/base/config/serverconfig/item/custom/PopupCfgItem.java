/*
 * Declares the home popup config item: getValueType names PopupEntity as the value class, a
 * read-only set of eleven fields that callers interpret; the class itself checks no time window,
 * version or style.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 首页弹窗配置
 */
public class PopupCfgItem extends BaseCfgItem<PopupCfgItem.PopupEntity> {

    @Override
    public Class getValueType() {
        return PopupEntity.class;
    }

    /**
     * One popup: its version, the lowest app version it shows on, its time window (start, end),
     * style, image, text, entry text, link, and whether it shows at every start.
     */
    public static class PopupEntity implements IGsonBean, IPatchBean, Serializable {
        /**
         * min_version, start and end stay strings, so comparing them with the app version or the
         * clock is the caller's job; version is an int instead.
         */
        private String min_version;
        private int version;
        private String start;
        private String end;
        /**
         * The int fields realTime, style and eachpopup read 0 when never set, and the string
         * fields read null.
         */
        private int realTime;
        private int style;
        private String image;
        private String content;
        private String entryText;
        private String skipTo;
        private int eachpopup;

        public String getMin_version() {
            return min_version;
        }

        public int getVersion() {
            return version;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public int getRealTime() {
            return realTime;
        }

        public int getStyle() {
            return style;
        }

        public String getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }

        public String getEntryText() {
            return entryText;
        }

        public String getSkipTo() {
            return skipTo;
        }

        public int getEachpopup() {
            return eachpopup;
        }
    }
}
