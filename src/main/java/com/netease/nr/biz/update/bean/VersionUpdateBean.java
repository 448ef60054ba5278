/*
 * Holds the update description that AppUpdateDialog reads from its arguments under "update_info".
 * An outer wrapper has a single field, up, and that field carries every detail. Both levels
 * implement Serializable so the object can travel in a Bundle. The no-argument constructors and
 * the setters let it be filled field by field from parsed data. Nothing here validates values: any
 * String field may be null, and intervalDays reads as 0 when never set.
 */
package com.netease.nr.biz.update.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

public class VersionUpdateBean implements IGsonBean, IPatchBean, Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 6863221084441122847L;

    /**
     * Null until setUp is called, so callers must check it before reading any detail.
     */
    private UpBean up;

    public UpBean getUp() {
        return up;
    }

    public void setUp(UpBean up) {
        this.up = up;
    }

    /**
     * Declared static so it serializes on its own without an enclosing VersionUpdateBean instance.
     * This is the type AppUpdateDialog casts its argument to and hands to
     * UpdateHelper.startUpdateService.
     */
    public static class UpBean implements IGsonBean, IPatchBean, Serializable {
        private static final long serialVersionUID = -2593249166750332401L;

        private String upgradeKey;
        private String checksum;

        /**
         * The notice fields form a separate group from the upgrade fields below. intervalDays is a
         * primitive, so a missing value reads as 0 rather than null.
         */
        private String noticeTitle;
        private String noticeMsg;
        private int intervalDays;

        /**
         * upgradeTitle and upgradeMsg are the values AppUpdateDialog shows as the dialog title and
         * message text.
         */
        private String upgradeTitle;
        private String name;
        private String upgradeType;
        private String version;
        private String upgradeMsg;
        private String fileUrl;

        public String getUpgradeKey() {
            return upgradeKey;
        }

        public void setUpgradeKey(String upgradeKey) {
            this.upgradeKey = upgradeKey;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpgradeType() {
            return upgradeType;
        }

        public void setUpgradeType(String upgradeType) {
            this.upgradeType = upgradeType;
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getUpgradeMsg() {
            return upgradeMsg;
        }

        public void setUpgradeMsg(String upgradeMsg) {
            this.upgradeMsg = upgradeMsg;
        }


        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }


        public String getUpgradeTitle() {
            return upgradeTitle;
        }

        public void setUpgradeTitle(String upgradeTitle) {
            this.upgradeTitle = upgradeTitle;
        }

        public String getNoticeMsg() {
            return noticeMsg;
        }

        public void setNoticeMsg(String noticeMsg) {
            this.noticeMsg = noticeMsg;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public int getIntervalDays() {
            return intervalDays;
        }

        public void setIntervalDays(int intervalDays) {
            this.intervalDays = intervalDays;
        }
    }
}
