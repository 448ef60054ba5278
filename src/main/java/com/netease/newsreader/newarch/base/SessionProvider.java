/*
 * Builds, on each call, a map of the signed-in account's session fields read from AccountModel.
 */
package com.netease.newsreader.newarch.base;

import android.text.TextUtils;

import com.netease.nr.biz.pc.account.AccountModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's session as web pages receive it.
 */
public class SessionProvider {

    /**
     * The account, main account, token and ssn of the signed-in user; fields without a value are
     * left out.
     */
    public static Map<String, String> getSession() {
        // A new HashMap is made per call, so callers may change it without affecting later calls;
        // its order is not defined.
        Map<String, String> session = new HashMap<>();
        put(session, "account", AccountModel.getAccount());
        put(session, "mainAccount", AccountModel.getMainAccount());
        put(session, "token", AccountModel.getAccountToken());
        put(session, "ssn", AccountModel.getSsn());
        return session;
    }

    private static void put(Map<String, String> session, String key, String value) {
        // TextUtils.isEmpty is true for null and "", so a user who is not signed in yields an
        // empty map rather than null values.
        if (!TextUtils.isEmpty(value)) {
            session.put(key, value);
        }
    }
}
