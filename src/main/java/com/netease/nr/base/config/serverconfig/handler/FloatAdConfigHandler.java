/*
 * Ignores the config data and, unless Google Play verification is switched on, asks the bean from
 * FloatAdBean.getFloatAD to initialize its data.
 */
package com.netease.nr.base.config.serverconfig.handler;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.biz.ad.FloatAdBean;
import com.netease.util.config.SwitchConfig;

/**
 * Desc: FloatAd配置具体实施者<br>
 */
public class FloatAdConfigHandler implements ServerConfigHandler {
    @Override
    public void apply(ServerConfigData data) {
        initFloatAd();
    }

    /**
     * 未开启Google Play校验时初始化浮层广告数据
     */
    private void initFloatAd() {
        if (!SwitchConfig.isGooglePlayVerifyEnabled(BaseApplication.getInstance())) {
            FloatAdBean floatAdBean = FloatAdBean.getFloatAD();
            // getFloatAD may return null, in which case nothing is initialized.
            if (floatAdBean != null) {
                floatAdBean.initData();
            }
        }
    }
}
