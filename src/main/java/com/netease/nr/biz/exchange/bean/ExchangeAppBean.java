/*
 * Models the exchange config response. ExchangeAppManager stores MsgBean as JSON with JsonUtils
 * and parses it back, so its fields form the stored format as well as the server format.
 */
package com.netease.nr.biz.exchange.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 换量应用配置：code 为 1 时 msg 是要推广的应用
 */
public class ExchangeAppBean implements IGsonBean, IPatchBean {

    private int code;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    /**
     * 推广的应用：安装包地址、包名、头条中展示的图片与文案（未安装时的下载文案、已安装时的打开文案）
     */
    public static class MsgBean implements IGsonBean, IPatchBean {

        /**
         * appId identifies the promoted app. When it changes, updateShowState resets the show time
         * and exposure count, and it names the apk file when packageName is empty.
         */
        private String appId;
        private String appName;
        private String packageName;
        private String downloadUrl;
        private String image;
        private String downloadMsg;
        private String updateMsg;
        private String refreshId;
        private boolean show;

        public String getAppId() {
            return appId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getImage() {
            return image;
        }

        public String getDownloadMsg() {
            return downloadMsg;
        }

        public String getUpdateMsg() {
            return updateMsg;
        }

        public String getRefreshId() {
            return refreshId;
        }

        public boolean isShow() {
            return show;
        }

        /**
         * Prints only the fields useful in logs and leaves out the display texts, the image and
         * refreshId.
         */
        @Override
        public String toString() {
            return "MsgBean{appId=" + appId + ", packageName=" + packageName + ", show=" + show + ", downloadUrl="
                    + downloadUrl + "}";
        }
    }
}
