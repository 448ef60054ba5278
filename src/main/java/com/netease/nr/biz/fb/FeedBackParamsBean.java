/*
 * Holds the fields of one feedback entry: subject, content, image URL, type, contact name, phone
 * and email. Alongside them it keeps a nested DeviceInfo2 with app, system, device, network, user
 * and channel values, and a FeedbackSourceEnum value whose constants carry integer codes. Every
 * setter stores its argument as given, so null stays null.
 */
package com.netease.nr.biz.fb;

public class FeedBackParamsBean {

    private String subject;
    private String content;
    private String imageUrl;
    /**
     * type is an int kept apart from source; setting one does not change the other.
     */
    private int type;
    private String contact; // 联系人
    private String phone; // 联系电话
    private String email;

    /**
     * Null until setExtra is called.
     */
    private DeviceInfo2 extra;
    private FeedbackSourceEnum source;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Plain holder of device and app details; each setter stores its argument unchanged, and
     * setUserId writes into userId.
     */
    public static class DeviceInfo2 {
        private String appVersion; // 版本号
        private String osVersion; // 系统版本号
        private String deviceModel; // 手机型号
        private String networkType; // 网络情况
        private String userId;
        private String channelId;
        public String getAppVersion() {
            return appVersion;
        }
        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
        public String getOsVersion() {
            return osVersion;
        }
        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
        public String getDeviceModel() {
            return deviceModel;
        }
        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }
        public String getNetworkType() {
            return networkType;
        }
        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }
        public String getUserId() {
            return userId;
        }
        public void setUserId(String uid) {
            this.userId = uid;
        }
        public String getChannelId() {
            return channelId;
        }
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }

    public DeviceInfo2 getExtra() {
        return extra;
    }

    public void setExtra(DeviceInfo2 extra) {
        this.extra = extra;
    }

    /**
     * 反馈来源
     */
    public enum FeedbackSourceEnum {
        /**
         * Each constant keeps its code in mType. The codes 5, 6 and 3 do not follow declaration
         * order (ordinals 0, 1, 2), so use mType when a number is needed.
         */
        NEW(5), // 发布
        REPORT(6), // 举报
        REPLY(3); // 回复

        private FeedbackSourceEnum(int type) {
            this.mType = type;
        }

        /**
         * Public, so callers read the code directly as source.mType.
         */
        public int mType;
    }

    public FeedbackSourceEnum getSource() {
        return source;
    }

    public void setSource(FeedbackSourceEnum source) {
        this.source = source;
    }
}
