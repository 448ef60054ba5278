package com.netease.nr.biz.pc.account;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigDefault;

/**
 * Persists login credentials; the passport is lowercased first, and a null or empty value leaves the
 * stored one unchanged.
 */
public class AccountSaver {
    public static void saveAccount(String passport,
                                   String token,
                                   String ssn) {
        if (!TextUtils.isEmpty(passport)) {
            ConfigDefault.setAccount(passport.toLowerCase());
        }
        if (!TextUtils.isEmpty(token)) {
            ConfigDefault.setAccountToken(token);
        }
        if (!TextUtils.isEmpty(ssn)) {
            ConfigDefault.setSsn(ssn);
        }
    }
}
