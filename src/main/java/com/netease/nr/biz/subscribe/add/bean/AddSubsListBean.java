/*
 * One bean serves both sides of the add-subscription page, so which fields are set depends on the
 * row. Category rows fill cid or cKey and cname, collection rows fill collectionId and
 * collectionName, and source rows fill tid and the rest. It extends CategoryRightListBean to carry
 * the page index used for paging. getSubsCategoryId hides which of the two category keys the reply
 * used.
 */
package com.netease.nr.biz.subscribe.add.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;

/**
 * 添加订阅页的一项：左侧的订阅分类（cid 或 cKey、cname）或直播标签集合（collectionId、collectionName），
 * 右侧的订阅源（tid、tname、ename、图标、订阅人数）
 */
public class AddSubsListBean extends CategoryRightListBean implements IGsonBean, IPatchBean {

    /**
     * 所属分类的 id，存库时用来按分类取出
     */
    private String pid;
    /**
     * Example for getSubsCategoryId: cid "" with cKey "k1" gives "k1", because an empty cid counts
     * as missing.
     */
    private String cid;
    private String cKey;
    private String cname;
    private String tid;
    private String tname;
    private String ename;
    /**
     * Gson reads icon from either icon or topic_icons, so both reply shapes land here; if both
     * appear, the last one read wins.
     */
    @SerializedName(value = "icon", alternate = {"topic_icons"})
    private String icon;
    /**
     * The same applies to userCount and subnum. The value is kept as text, so no number format is
     * applied.
     */
    @SerializedName(value = "userCount", alternate = {"subnum"})
    private String userCount;
    private String userId;
    private String collectionId;
    private String collectionName;
    private String type;
    private String visible;
    /**
     * Reads false when the reply has no hasIcon key.
     */
    private boolean hasIcon;
    /**
     * transient keeps this out of Gson parsing and serialization, so it is only set locally
     * through setSubscribed and never comes from or goes into JSON.
     */
    private transient boolean subscribed;

    /**
     * 分类的 id：有 cid 用 cid，否则用 cKey
     */
    public String getSubsCategoryId() {
        return !TextUtils.isEmpty(cid) ? cid : cKey;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcKey() {
        return cKey;
    }

    public void setcKey(String cKey) {
        this.cKey = cKey;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public boolean isHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
