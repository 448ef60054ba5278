/*
 * Wraps an optional Info whose wx_status decides isBind: true only when info is present and
 * wx_status equals "1", while null or any other value gives false.
 */
package com.netease.nr.biz.pc.account.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class UserWxInfoBean extends ResultBean {

    private Info info;

    public boolean isBind() {
        return info != null && info.isBind();
    }

    public static class Info implements IGsonBean, IPatchBean {

        private String wx_status;

        public boolean isBind() {
            return "1".equals(wx_status);
        }
    }
}
