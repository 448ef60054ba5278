/*
 * Gson-mapped data for one team row in the category list. It holds names, logo, ids, a type and a
 * follower count. The row holder and the fragment decide follow state with
 * SportsHelper.isFollowed(newTid), not with the followed flag stored here.
 */
package com.netease.nr.biz.sports.add;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;

public class SportsCategoryTeamBean extends CategoryRightListBean implements IGsonBean, IPatchBean {
    private String cName;
    private String cid;
    private boolean followed; //是否订阅
    private String tLogo;//团队logo
    /**
     * newTid is the key for follow lookups, follow toggles and opening the team page.
     */
    private String newTid;//团队ID
    /**
     * SportsTeamHolder.updateFollowCount adds or subtracts one here after a follow toggle.
     */
    private int followNum;//关注数
    private String tName;//团队名称
    private String type;
    private String tid;

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    /**
     * gettLogo/getTLogo and settLogo/setTLogo read and write the same tLogo field, as the tName
     * pairs do for tName.
     */
    public String gettLogo() {
        return tLogo;
    }

    public void settLogo(String t_logo) {
        this.tLogo = t_logo;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tname) {
        this.tName = tname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getTLogo() {
        return tLogo;
    }

    public void setTLogo(String t_logo) {
        this.tLogo = t_logo;
    }

    public String getNewTid() {
        return newTid;
    }

    public void setNewTid(String newTid) {
        this.newTid = newTid;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getTName() {
        return tName;
    }

    public void setTName(String tName) {
        this.tName = tName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
