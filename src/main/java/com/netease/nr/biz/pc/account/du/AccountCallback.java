package com.netease.nr.biz.pc.account.du;

import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.bean.BeanProfile;

/**
 * An account listener that hears of a login and of a changed profile under the names login and
 * updateProfile.
 */
public abstract class AccountCallback extends AccountModel.AccountListener {

    public void login(String account) {
    }

    public void updateProfile(BeanProfile profile) {
    }

    @Override
    public void onLogin(String account) {
        login(account);
    }

    @Override
    public void onProfileChanged(BeanProfile profile) {
        updateProfile(profile);
    }
}
