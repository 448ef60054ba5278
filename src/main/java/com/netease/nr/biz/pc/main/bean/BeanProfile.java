package com.netease.nr.biz.pc.main.bean;

import com.netease.nr.biz.pc.defriend.bean.DefriendUserBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as the profile server gives it: name, head, level and coins, counts, the
 * notices of followed asks and subjects, the prizes, the coin tasks and the blocked users.
 */
public class BeanProfile implements Serializable {

    private String userId;
    private String id;
    private String nick;
    private String head;
    private String title;
    private int gender;
    private String birthday;
    private int level;
    private int point;
    private int margin;
    private int goldcoin;
    private int diamondAndroid;
    private String vip;
    private String authInfo;
    private String isMyself;
    private int showNick;
    private String deviceName;
    private String code;
    private int sign;
    private int fulfill;
    private int fulComplete;
    private int readCount;
    private int favCount;
    private int postCount;
    private int writePostTotal;
    private int subsCount;
    private int subsUpdate;
    private int followCount;
    private int followerCount;
    private int feedCount;
    private int followStatus;
    private int defriendStatus;
    private int bindPhStatus;
    private int expertNotice;
    private int subjectNotice;
    private int notice;
    private List<String> followIds;
    private List<String> followedNotice;
    private List<String> followedUpdateExp;
    private List<String> followedUpdateSub;
    private String skinTitle;
    private String skinUrl;
    private int skinMask;
    private WeMediaBean wyhInfo;
    private List<PrizesBean> prizes;
    private List<TasksBean> tasks;
    private List<DefriendUserBean> defriendUserList;
    private boolean notifyNewTag;

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(int goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getDiamondAndroid() {
        return diamondAndroid;
    }

    public String getVip() {
        return vip;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getIsMyself() {
        return isMyself;
    }

    public int getShowNick() {
        return showNick;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCode() {
        return code;
    }

    public int getSign() {
        return sign;
    }

    public int getFulfill() {
        return fulfill;
    }

    public void setFulfill(int fulfill) {
        this.fulfill = fulfill;
    }

    public int getFulComplete() {
        return fulComplete;
    }

    public void setFulComplete(int fulComplete) {
        this.fulComplete = fulComplete;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getWritePostTotal() {
        return writePostTotal;
    }

    public int getSubsCount() {
        return subsCount;
    }

    public int getSubsUpdate() {
        return subsUpdate;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getDefriendStatus() {
        return defriendStatus;
    }

    public int getBindPhStatus() {
        return bindPhStatus;
    }

    public int getExpertNotice() {
        return expertNotice;
    }

    public int getSubjectNotice() {
        return subjectNotice;
    }

    public int getNotice() {
        return notice;
    }

    public List<String> getFollowIds() {
        return followIds;
    }

    public List<String> getFollowedNotice() {
        return followedNotice;
    }

    public List<String> getFollowedUpdateExp() {
        return followedUpdateExp;
    }

    public List<String> getFollowedUpdateSub() {
        return followedUpdateSub;
    }

    public String getSkinTitle() {
        return skinTitle;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public int getSkinMask() {
        return skinMask;
    }

    public WeMediaBean getWyhInfo() {
        return wyhInfo;
    }

    public List<PrizesBean> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesBean> prizes) {
        this.prizes = prizes;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public List<DefriendUserBean> getDefriendUserList() {
        return defriendUserList;
    }

    public void setDefriendUserList(List<DefriendUserBean> defriendUserList) {
        this.defriendUserList = defriendUserList;
    }

    public boolean getNotifyNewTag() {
        return notifyNewTag;
    }

    public void setNotifyNewTag(boolean notifyNewTag) {
        this.notifyNewTag = notifyNewTag;
    }

    /**
     * One coin task; kept in the score task table as well.
     */
    public static class TasksBean implements Serializable {

        private String id;
        private String name;
        private String icon;
        private String msg;
        private String type;
        private String status;
        private int priority;
        private int addcoin;
        private int addpoint;
        private int count;
        private int maxCount;
        private String coinDesc;
        private String pointDesc;
        private String updateTime;
        private String accomplish;
        private long dbId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getAddcoin() {
            return addcoin;
        }

        public void setAddcoin(int addcoin) {
            this.addcoin = addcoin;
        }

        public int getAddpoint() {
            return addpoint;
        }

        public void setAddpoint(int addpoint) {
            this.addpoint = addpoint;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public String getCoinDesc() {
            return coinDesc;
        }

        public void setCoinDesc(String coinDesc) {
            this.coinDesc = coinDesc;
        }

        public String getPointDesc() {
            return pointDesc;
        }

        public void setPointDesc(String pointDesc) {
            this.pointDesc = pointDesc;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String isAccomplish() {
            return accomplish;
        }

        public void setAccomplish(String accomplish) {
            this.accomplish = accomplish;
        }

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }
    }

    /**
     * A prize of the mall; recommend 1 marks the one shown as new.
     */
    public static class PrizesBean implements Serializable {

        private String id;
        private String name;
        private String exchange;
        private int recommend;
        private String platform;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExchange() {
            return exchange;
        }

        public int getRecommend() {
            return recommend;
        }

        /**
         * The platforms the prize is offered on, e.g. "android,ios".
         */
        public String getPlatform() {
            return platform;
        }
    }

    /**
     * The user's own media account, when there is one.
     */
    public static class WeMediaBean implements Serializable {

        private String name;
        private String digest;
        private String url;

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public String getUrl() {
            return url;
        }
    }
}
