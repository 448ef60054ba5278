/*
 * Keeps the locally saved popup config in step with the server: a non-empty popup item is saved
 * through PopupManager, and an absent or empty one clears it.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.netease.nr.base.config.popup.PopupManager;
import com.netease.nr.base.config.serverconfig.ServerConfigData;

/**
 * Desc: 弹窗配置数据parser<br>
 */
public class PopupConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyPopup(data);
    }

    //保存本地数据
    private void applyPopup(ServerConfigData data) {
        if (data.getPopup() != null && !TextUtils.isEmpty(data.getPopup().getValue())) {
            PopupManager.savePopupEntity(data.getPopup().getValueBean());
        } else {
            // An absent item clears the old config rather than keeping it.
            PopupManager.clearPopupConfig();
        }
    }
}
