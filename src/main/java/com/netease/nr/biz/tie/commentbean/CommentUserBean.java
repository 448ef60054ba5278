/*
 * Serializable holder for the writer shown with a comment, with a nested holder for each title.
 * Every field is text and null until set. The titles list is stored by reference as given, so
 * later changes to the caller's list show here, and it must be a serializable implementation for
 * the user to be written out.
 */
package com.netease.nr.biz.tie.commentbean;

import java.io.Serializable;
import java.util.List;

/**
 * The writer of a comment as the comment shows it.
 */
public class CommentUserBean implements Serializable {

    /**
     * Kept as text; nothing here converts or checks it.
     */
    private String userId;
    private String nickname;
    private String location;
    private String avatar;
    private String authInfo;
    private String vipInfo;
    /**
     * Null until set; code that loops over it has to allow for that.
     */
    private List<CommentUserTitleInfo> commentUserTitleInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    public List<CommentUserTitleInfo> getCommentUserTitleInfo() {
        return commentUserTitleInfo;
    }

    public void setCommentUserTitleInfo(List<CommentUserTitleInfo> commentUserTitleInfo) {
        this.commentUserTitleInfo = commentUserTitleInfo;
    }

    /**
     * A title the writer holds, shown as a small image that may link somewhere.
     */
    public static class CommentUserTitleInfo implements Serializable {

        /**
         * Either may be null; the holder does not require a link to go with an image.
         */
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
