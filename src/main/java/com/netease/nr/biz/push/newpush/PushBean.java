/*
 * Carries one push message through a Parcel so it can ride in an Intent: twenty-one fields written
 * one after another. The Parcel constructor and writeToParcel must list the fields in exactly the
 * same order and types, and CREATOR links the two for Android. Everything else is plain get and
 * set, except for a few getters whose names differ from their fields: getIconUrl,
 * getLayoutImageUrl, getLayoutType and getPlatform.
 */
package com.netease.nr.biz.push.newpush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message as parsed by PushManager; handed to the notification's PendingIntent as a Parcelable.
 * state: 0 received again, 1 shown, 2 clicked (see PushBeanDao).
 */
public class PushBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String interest;
    private String boardId;
    private String pushType;
    private String skip;
    private String msgId;
    private String type;
    private String skipType;
    private String skipId;
    private String imgUrl;
    private String packageName;
    private String schemeUrl;
    private String webUrl;
    private String bigImageUrl;
    private String column;
    private int style;
    private String plat;
    private String time;
    private int state;

    /**
     * Leaves every field null or 0; the setters fill it.
     */
    public PushBean() {
    }

    /**
     * Reads seventeen strings, then the int style, then two strings, then the int state, matching
     * writeToParcel. A field added or moved in only one of the two places shifts every value after
     * it, for example time would be read into state.
     */
    protected PushBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        interest = in.readString();
        boardId = in.readString();
        pushType = in.readString();
        skip = in.readString();
        msgId = in.readString();
        type = in.readString();
        skipType = in.readString();
        skipId = in.readString();
        imgUrl = in.readString();
        packageName = in.readString();
        schemeUrl = in.readString();
        webUrl = in.readString();
        bigImageUrl = in.readString();
        column = in.readString();
        style = in.readInt();
        plat = in.readString();
        time = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads by; keep both lists in
        // step.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(interest);
        dest.writeString(boardId);
        dest.writeString(pushType);
        dest.writeString(skip);
        dest.writeString(msgId);
        dest.writeString(type);
        dest.writeString(skipType);
        dest.writeString(skipId);
        dest.writeString(imgUrl);
        dest.writeString(packageName);
        dest.writeString(schemeUrl);
        dest.writeString(webUrl);
        dest.writeString(bigImageUrl);
        dest.writeString(column);
        dest.writeInt(style);
        dest.writeString(plat);
        dest.writeString(time);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild a PushBean from a Parcel; it must stay
     * public static final.
     */
    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            return new PushBean(in);
        }

        @Override
        public PushBean[] newArray(int size) {
            // Returns an array of nulls; Android fills it.
            return new PushBean[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    /**
     * The small icon of the notification: the message's imgUrl.
     */
    public String getIconUrl() {
        // Returns imgUrl under another name; setImgUrl is the matching setter.
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * The picture of a styled notification: the message's bigImageUrl.
     */
    public String getLayoutImageUrl() {
        // Returns bigImageUrl; setBigImageUrl is the matching setter.
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getColumn() {
        return column;
    }

    /**
     * The layout of a styled notification (1 normal layout, 2 picture layout): the message's style.
     */
    public int getLayoutType() {
        // Returns style; setStyle is the matching setter, and style is 0 when never set.
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    /**
     * Returns the same plat field as getPlat, so setPlat changes both.
     */
    public String getPlatform() {
        return plat;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Lists only the ids, type fields, plat and title; content, URLs, style, time and state
        // are left out.
        return "PushBean{id=" + id + ", msgId=" + msgId + ", pushType=" + pushType + ", skipType=" + skipType
                + ", skipId=" + skipId + ", plat=" + plat + ", title=" + title + "}";
    }
}
