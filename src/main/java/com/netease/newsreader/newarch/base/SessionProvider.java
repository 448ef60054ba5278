package com.netease.newsreader.newarch.base;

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
        Map<String, String> session = new HashMap<>();
        RequestHelper.putParam(session, "account", AccountModel.getAccount());
        RequestHelper.putParam(session, "mainAccount", AccountModel.getMainAccount());
        RequestHelper.putParam(session, "token", AccountModel.getAccountToken());
        RequestHelper.putParam(session, "ssn", AccountModel.getSsn());
        return session;
    }
}
