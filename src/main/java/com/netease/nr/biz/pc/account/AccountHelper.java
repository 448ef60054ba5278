/*
 * Passes every call straight through to AccountModel. The login id and key are the install's init
 * id and key, the token is the stored account token, and the account id is the signed-in passport
 * rather than the user id.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;

/**
 * The signed-in account as the pages outside the personal centre read it: the login id and key the
 * login server gave this install, the account's token and its account name (the passport the servers key on).
 */
public class AccountHelper {

    public static String getLoginId() {
        // Calls the method with its odd name as it stands; this returns the stored init id, or ""
        // when none is stored.
        return AccountModel.getAccountInitD();
    }

    public static String getLoginKey() {
        return AccountModel.getAccountInitKey();
    }

    public static String getLoginToken() {
        return AccountModel.getToken();
    }

    public static String getAccountId() {
        return AccountModel.getMainAccount();
    }

    public static boolean isLoggedIn() {
        return AccountModel.isLoggedIn();
    }

    public static void startLogin(Context context, String from) {
        AccountModel.launchLogin(context, from);
    }
}
