/*
 * Holds a user profile as a serializable bean that nests anchor, private-user, private-anchor and
 * per-room feature objects alongside counts, badges and relationship flags. The getters for accid,
 * userId, nick, avatar, intro and identityBadge turn a null field into an empty string, so callers
 * always get a non-null value from them. city, eventBadgeList and the nested objects are returned
 * exactly as stored and may be null. Each of the three boolean flags has two accessor pairs,
 * isIsX/setIsX and isX/setX, and both pairs read and write the same field.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;
import java.util.List;

public class User extends BaseBean implements Serializable {
    private String accid;
    private Anchor anchor;
    private String avatar;
    private String identityBadge;
    private int niceUserNum;
    private String nick;
    /**
     * userPrivate, anchorPrivate and userRoomFeature stay null until set; nothing here builds them
     * from the flat fields.
     */
    private UserPrivate userPrivate;
    private AnchorPrivate anchorPrivate;
    private int userNum;
    private UserRoomFeature userRoomFeature;
    private String userId;
    private int userType;
    private String intro;
    private int followCount;
    private int followedCount;
    private int familyId;
    private int sex;
    /**
     * Unlike the other fields this one has package access, so classes in the same package can read
     * or write it without the accessors.
     */
    String city;
    /**
     * Backs both isIsAnchor/setIsAnchor and isAnchor/setAnchor(boolean); isFollowing and isFamily
     * follow the same pattern.
     */
    private boolean isAnchor;
    private boolean isFollowing;
    private boolean isFamily;
    /**
     * The list reference is stored and handed out as given, so a caller who changes the list
     * changes what every holder of this User sees.
     */
    private List<String> eventBadgeList;
    /**
     * 1-通过，2-认证中，3-认证失败，4-未认证
     */
    private int verifiedType;
    /**
     * 用户财富等级
     */
    private int wealthLevel;
    /**
     * 用户财富等级图标
     */
    private int wealthLevelBadge;

    /**
     * Returns an empty string rather than null when no id was set, so a freshly constructed User
     * yields "".
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getNiceUserNum() {
        return niceUserNum;
    }

    public void setNiceUserNum(int niceUserNum) {
        this.niceUserNum = niceUserNum;
    }

    public String getAccid() {
        return accid == null ? "" : accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNick() {
        return nick == null ? "" : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getIntro() {
        return intro == null ? "" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public List<String> getEventBadgeList() {
        return eventBadgeList;
    }

    public void setEventBadgeList(List<String> eventBadgeList) {
        this.eventBadgeList = eventBadgeList;
    }

    public String getIdentityBadge() {
        return identityBadge == null ? "" : identityBadge;
    }

    public void setIdentityBadge(String identityBadge) {
        this.identityBadge = identityBadge;
    }

    /**
     * Reads the same isAnchor field as isAnchor(), so a write through either setter shows up
     * through both getters.
     */
    public boolean isIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public boolean isIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isIsFamily() {
        return isFamily;
    }

    public void setIsFamily(boolean isFamily) {
        this.isFamily = isFamily;
    }

    /**
     * Unlike the string getters above, this returns null when city was never set.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    /**
     * Overloads setAnchor(Anchor) by parameter type: a boolean sets the flag, and an Anchor sets
     * the nested object. A bare null resolves to the Anchor version, because boolean cannot hold
     * null.
     */
    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public boolean isFamily() {
        return isFamily;
    }

    public void setFamily(boolean family) {
        isFamily = family;
    }

    /**
     * May return null; no default Anchor is created.
     */
    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public UserPrivate getUserPrivate() {
        return userPrivate;
    }

    public void setUserPrivate(UserPrivate userPrivate) {
        this.userPrivate = userPrivate;
    }

    public AnchorPrivate getAnchorPrivate() {
        return anchorPrivate;
    }

    public void setAnchorPrivate(AnchorPrivate anchorPrivate) {
        this.anchorPrivate = anchorPrivate;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public int getWealthLevelBadge() {
        return wealthLevelBadge;
    }

    public void setWealthLevelBadge(int wealthLevelBadge) {
        this.wealthLevelBadge = wealthLevelBadge;
    }

    public UserRoomFeature getUserRoomFeature() {
        return userRoomFeature;
    }

    public void setUserRoomFeature(UserRoomFeature userRoomFeature) {
        this.userRoomFeature = userRoomFeature;
    }
}
