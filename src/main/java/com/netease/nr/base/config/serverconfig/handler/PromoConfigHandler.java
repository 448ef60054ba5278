/*
 * Stores the profile-center promo text, URL and end time from the server. It sets a "new promo"
 * flag when an unexpired, non-empty text differs from the one stored last time. An absent or empty
 * promo item leaves all stored values as they are.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.config.serverconfig.item.custom.PromoCfgItem;
import com.netease.util.common.DateUtils2;

/**
 * Desc: 个人中心广告栏配置, 包含提示文案点击的Schema<br>
 */
public class PromoConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyPromo(data);
    }

    //保存本地数据
    private void applyPromo(ServerConfigData data) {
        if (data.getPromo() == null || TextUtils.isEmpty(data.getPromo().getValue())) {
            return;
        }
        PromoCfgItem.PromoEntity promo = data.getPromo().getValueBean();
        if (promo != null) {
            String promoText = promo.getPromo_text();
            String promoURL = promo.getPromo_url();
            String endTime = promo.getPromo_end();

            // An expired or empty promo always clears the flag, while an unchanged text leaves the
            // flag as it was.
            if (!DateUtils2.isNotExpired(endTime)) {
                ConfigDefault.setProfilePromoNew(false);
            } else if (TextUtils.isEmpty(promoText)) {
                ConfigDefault.setProfilePromoNew(false);
            } else {
                // This comparison must come before setPCPromo below, which overwrites the stored
                // text. Example: stored "A" and new "B" sets the flag, while new "A" keeps it
                // unchanged.
                String lastText = ConfigDefault.getPCPromo("");
                if (!TextUtils.equals(lastText, promoText)) {
                    ConfigDefault.setProfilePromoNew(true);
                }
            }

            // 保存最新数据
            ConfigDefault.setPCPromo(promoText);
            ConfigDefault.setPCPromoURL(promoURL);
            ConfigDefault.setPCPromoEnd(endTime);
        }
    }
}
