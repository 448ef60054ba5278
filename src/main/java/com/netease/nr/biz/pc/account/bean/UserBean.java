/*
 * Carries a user's login credentials (passport, token, ssn), profile (nick, head, level) and
 * counters, plus the login source type, and can be written to and rebuilt from a Parcel. Objects
 * made with the no-argument constructor start with the default mobile source type. The Parcel
 * constructor replaces it with whatever was written, which may be null. Writes and reads follow
 * one fixed field order.
 */
package com.netease.nr.biz.pc.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.pc.account.LoginContract;

public class UserBean implements IGsonBean, IPatchBean, Parcelable {
    private String passport;
    private String token;
    private String ssn;
    private String ydAccount;
    private String nick;
    private String head;
    private int level;
    private int goldCount;
    private int readCount;
    private int postCount;
    /**
     * Default for new objects; setSourceType or a parcel carrying -1 can make it null, so readers
     * must handle null.
     */
    private LoginContract.AccountLoginSourceType sourceType = LoginContract.AccountLoginSourceType.DEFAULT_MOBILE_TYPE;

    public UserBean() {


    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getYdAccount() {
        return ydAccount;
    }

    public void setYdAccount(String ydAccount) {
        this.ydAccount = ydAccount;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }


    public LoginContract.AccountLoginSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(LoginContract.AccountLoginSourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written first, as its ordinal, with -1 standing for null; the Parcel
        // constructor must read it first too.
        dest.writeInt(this.sourceType == null ? -1 : this.sourceType.ordinal());
        // Six strings then four ints follow; any change here needs the same change at the same
        // place in the Parcel constructor.
        dest.writeString(this.passport);
        dest.writeString(this.token);
        dest.writeString(this.ssn);
        dest.writeString(this.ydAccount);
        dest.writeString(this.nick);
        dest.writeString(this.head);
        dest.writeInt(this.level);
        dest.writeInt(this.goldCount);
        dest.writeInt(this.readCount);
        dest.writeInt(this.postCount);
    }

    protected UserBean(Parcel in) {
        int tmpSourceType = in.readInt();
        // The ordinal indexes values(), so writer and reader must share the enum's constant order;
        // a written 2 maps back to the third constant.
        this.sourceType = tmpSourceType == -1 ? null : LoginContract.AccountLoginSourceType.values()[tmpSourceType];
        this.passport = in.readString();
        this.token = in.readString();
        this.ssn = in.readString();
        this.ydAccount = in.readString();
        this.nick = in.readString();
        this.head = in.readString();
        // Read in the order they were written: level, gold count, read count, post count.
        this.level = in.readInt();
        this.goldCount = in.readInt();
        this.readCount = in.readInt();
        this.postCount = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the protected Parcel
     * constructor.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {return new UserBean(source);}

        @Override
        public UserBean[] newArray(int size) {return new UserBean[size];}
    };
}
