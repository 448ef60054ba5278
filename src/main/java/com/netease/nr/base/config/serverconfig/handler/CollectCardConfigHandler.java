/*
 * Passes the server's collect-card config bean to CollectCardManager to be saved.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.biz.collect.CollectCardManager;

/**
 * Desc: 收藏卡配置数据parser<br>
 */
public class CollectCardConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyCollectCard(data);
    }

    //保存本地数据
    private void applyCollectCard(ServerConfigData data) {
        // An absent or empty item is ignored rather than cleared, so the previously saved
        // collect-card config stays in effect.
        if (data.getCollectCard() != null && !TextUtils.isEmpty(data.getCollectCard().getValue())) {
            CollectCardManager.saveCollectCardConfig(data.getCollectCard().getValueBean());
        }
    }

}
