package com.netease.nr.biz.loginguide;

import com.netease.nr.base.config.ConfigDefault;

/**
 * 处理首次引导登录悬浮弹窗
 */
public class FirstLoginDialogHelper {

    public static void reset() {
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
