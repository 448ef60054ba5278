/*
 * Keeps the stored extra start-page ad in step with the server. A parsed ad bean not yet marked as
 * shown is saved through ConfigDefault, and every other case clears the stored info.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.biz.ad.ExtraAdBean;

/**
 * Desc: 开屏额外广告配置parser<br>
 */
public class StartPageConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyStartPage(data);
    }

    //保存本地数据
    private void applyStartPage(ServerConfigData data) {
        if (data.getStartpage() == null || TextUtils.isEmpty(data.getStartpage().getValue())) {
            ConfigDefault.clearExtraADInfo();
            return;
        }

        ExtraAdBean startpage = data.getStartpage().getValueBean();
        // When isShowed is true the info is cleared, so an ad already shown is not saved again.
        if (null != startpage && !startpage.isShowed()) {
            ConfigDefault.saveExtraADInfo(startpage);
        } else {
            ConfigDefault.clearExtraADInfo();
        }
    }
}
