/*
 * Stores the server's ad-font switch locally and, when the switch is off, resets the app font
 * through FontManager. A missing font item leaves both the stored switch and the current font
 * untouched.
 */
package com.netease.nr.base.config.serverconfig.handler;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.misc.FontManager;

/**
 * Desc: 广告字体配置parser<br>
 */
public class AdFontConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyAdFont(data);
    }

    //保存本地数据
    private void applyAdFont(ServerConfigData data) {
        if (data.getFont() != null) {
            boolean font = data.getFont().getValueBean();
            ConfigDefault.setAdFont(font);
            // Only the false case acts on FontManager; turning the switch on just records it.
            if (!font) {
                FontManager.getInstance().resetFont(BaseApplication.getInstance(), 0);
            }
        }
    }

}
