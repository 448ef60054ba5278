package com.netease.nr.biz.pc.account.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The answer to exchanging the account token for a web ticket; token is the address that signs a
 * web page in.
 */
public class TokenToTicketBean implements IGsonBean, IPatchBean {

    private String token;

    public String getToken() {
        return token;
    }
}
