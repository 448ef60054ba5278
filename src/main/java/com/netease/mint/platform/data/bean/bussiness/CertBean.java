/*
 * Carries one authUrl string for live-room certification; the field is package-private, so
 * same-package code can reach it without the accessors.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;

/**
 * @描述: 直播间开通认证链接实体
 */
public class CertBean extends BaseBean {
    String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
