package com.netease.nr.biz.pc.account.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The answer to whether the phone account has mail accounts to bind; the login reads nothing of
 * it.
 */
public class BindMailBean implements IGsonBean, IPatchBean {
}
