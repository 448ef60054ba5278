package com.netease.nr.biz.loginguide;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.phone.main.guide.PopupDialogActivity;

/**
 * 处理首次引导登录悬浮弹窗
 */
public class FirstLoginDialogHelper {

    /**
     * Shows the first-login card; like the server popups it is hosted by a PopupDialogActivity,
     * whose window the card sizes and finishes itself.
     */
    public static void reset() {
        PopupDialogActivity.start(BaseApplication.getInstance(), null, FirstLoginDialogFragment.class);
    }

    public static void setStatus(boolean status) {
        ConfigDefault.setFirstLoginDialogStatus(status);
    }

    /**
     * Reads false when no status has ever been stored.
     */
    public static boolean getStatus() {
        return ConfigDefault.getFirstLoginDialogStatus(false);
    }
}
