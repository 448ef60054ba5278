/*
 * Holds a main account name, a mobile-mail user and a list of verified user accounts, with
 * accessors and Parcelable support so the set can pass between Android components. writeToParcel
 * and the Parcel constructor handle the fields in the same order: string, then parcelable, then
 * typed list. That order must stay matched.
 */
package com.netease.nr.biz.pc.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class BindMailDataBean implements IGsonBean, IPatchBean, Parcelable {
    public String mainAccount;
    private UserBean mobileMail;
    private List<UserBean> verifiedAccounts;

    public BindMailDataBean() {
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    public UserBean getMobileMail() {
        return mobileMail;
    }

    public void setMobileMail(UserBean mobileMail) {
        this.mobileMail = mobileMail;
    }

    public List<UserBean> getVerifiedAccounts() {
        return verifiedAccounts;
    }

    public void setVerifiedAccounts(List<UserBean> verifiedAccounts) {
        this.verifiedAccounts = verifiedAccounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mainAccount);
        // The mobile-mail user is written through its own writeToParcel and read back with
        // UserBean's class loader.
        dest.writeParcelable(this.mobileMail, flags);
        dest.writeTypedList(this.verifiedAccounts);
    }

    protected BindMailDataBean(Parcel in) {
        this.mainAccount = in.readString();
        this.mobileMail = in.readParcelable(UserBean.class.getClassLoader());
        // A list written as null comes back null, not empty.
        this.verifiedAccounts = in.createTypedArrayList(UserBean.CREATOR);
    }

    /**
     * Required by Parcelable; Android reads this static field to rebuild instances.
     */
    public static final Creator<BindMailDataBean> CREATOR = new Creator<BindMailDataBean>() {
        @Override
        public BindMailDataBean createFromParcel(Parcel source) {
            return new BindMailDataBean(source);
        }

        @Override
        public BindMailDataBean[] newArray(int size) {
            return new BindMailDataBean[size];
        }
    };
}
