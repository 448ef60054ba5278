/*
 * Holds one account link as plain fields: a type, token and tokenSecret, a name, userId,
 * profileImg, unionid and a long expireTime. Nothing here compares expireTime with the clock; a
 * caller must do that itself, and all values are stored and returned as given.
 */
package com.netease.nr.base.db.tableManager;

public class BeanSNS {

    private long ID;
    private String type;
    private String token;
    private String tokenSecret;
    private String name;
    private String userId;
    private String profileImg;
    /**
     * expireTime is a long that stays 0 until set. Its unit is not fixed by this class, so readers
     * must agree with whoever wrote it.
     */
    private long expireTime;
    private String unionid;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
