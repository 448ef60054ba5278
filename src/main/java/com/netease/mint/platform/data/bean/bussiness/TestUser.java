/*
 * Plain profile holder for a test user with nick, avatar, id, cover, follow counts, background
 * image, follow state, three content counters, a user type and a talent description. Unlike the
 * other beans nearby, it does not extend BaseBean. toString prints every instance field.
 */
package com.netease.mint.platform.data.bean.bussiness;

public class TestUser {
    /**
     * These constants match the values in the userType comment (1 common, 2 operations user).
     * Nothing in the class checks userType against them, and its default of 0 matches neither.
     */
    public static final int USE_TYPE_COMMON = 1;
    public static final int USE_TYPE_VIP = 2;
    private String nick;
    private String avatar;
    private String userId;
    private String cover;
    /**
     * followCount and followedCount are separate counters with no relation enforced between them;
     * both default to 0.
     */
    private int followCount;
    private int followedCount;
    private String backgroundImg;
    private boolean hasFollowed;
    /**
     * cutCount, mixCount and madCount are plain ints with no range checks, so a negative value set
     * by a caller is kept as is.
     */
    private int cutCount;
    private int mixCount;
    private int madCount;
    private int userType;// 1:普通用户 2:运营用户
    private String talentDesc;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public int getCutCount() {
        return cutCount;
    }

    public void setCutCount(int cutCount) {
        this.cutCount = cutCount;
    }

    public int getMixCount() {
        return mixCount;
    }

    public void setMixCount(int mixCount) {
        this.mixCount = mixCount;
    }

    public int getMadCount() {
        return madCount;
    }

    public void setMadCount(int madCount) {
        this.madCount = madCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getTalentDesc() {
        return talentDesc;
    }

    public void setTalentDesc(String talentDesc) {
        this.talentDesc = talentDesc;
    }

    /**
     * Lists all thirteen instance fields in declaration order. The two static constants are not
     * printed.
     */
    @Override
    public String toString() {
        return "TestUser{" +
                "nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userId='" + userId + '\'' +
                ", cover='" + cover + '\'' +
                ", followCount=" + followCount +
                ", followedCount=" + followedCount +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", hasFollowed=" + hasFollowed +
                ", cutCount=" + cutCount +
                ", mixCount=" + mixCount +
                ", madCount=" + madCount +
                ", userType=" + userType +
                ", talentDesc='" + talentDesc + '\'' +
                '}';
    }
}
