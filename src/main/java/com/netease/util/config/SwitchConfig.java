/*
 * Turns keys from the asset config files into feature switches and a channel id, all read through
 * ConfigReader. A switch is off only when its value is exactly nr_gone; a missing key, an empty
 * value or any exception while reading counts as on. getChannelId falls back to netease when the
 * value is null or empty. isAvatarBuildEnabled takes its Context from the application instance and
 * returns false when that instance is null.
 */
package com.netease.util.config;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;

/**
 * 开关类,提供各种默认开关属性,从ntescfg文件中获取.<br>
 * 需要在ntescfg里面添加属性的,请在这里添加相关方法.<br>
 */
public class SwitchConfig {
    /** 获取渠道配置 */
    public static String getChannelId(Context context) {
        String channelId = getConfigValue(context, "channel_id");
        return TextUtils.isEmpty(channelId) ? "netease" : channelId;
    }

    /** 流量服务开关 */
    public static boolean isFlowEnabled(Context context) {
        return isConfigEnabled(context, "base_config_flow");
    }

    /** 更新开关 */
    public static boolean isUpdateEnabled(Context context) {
        return isConfigEnabled(context, "base_config_update");
    }

    /** 赠送金币开关 */
    public static boolean isSendGoldEnabled(Context context) {
        return isConfigEnabled(context, "base_config_send_gold");
    }

    /** 推送功能开关 */
    public static boolean isPushEnabled(Context context) {
        return isConfigEnabled(context, "base_config_push");
    }

    /** 推送开关页面开关 */
    public static boolean isPushSwitchEnabled(Context context) {
        return isConfigEnabled(context, "base_config_push_switch");
    }

    /** GooglePlay校验开关 */
    public static boolean isGooglePlayVerifyEnabled(Context context) {
        return isConfigEnabled(context, "base_config_google_play_verify");
    }

    /** 广告开关 */
    public static boolean isAdEnabled(Context context) {
        return isConfigEnabled(context, "base_config_ad");
    }

    /** 内测版开关 */
    public static boolean isBetaBuild(Context context) {
        return isConfigEnabled(context, "base_config_beta_version");
    }

    /** 头像生成开关 */
    public static boolean isAvatarBuildEnabled() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null) {
            return isConfigEnabled(baseApplication, "avatar_build");
        }
        return false;
    }

    /** 配置值为nr_gone时表示关闭,其余情况均视为开启 */
    public static boolean isConfigEnabled(Context context, String key) {
        try {
            String value = getConfigValue(context, key);
            // A null value (key absent) gives true, nr_gone gives false, and values such as 0 or
            // false still give true.
            return !"nr_gone".equals(value);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Single read path, so every switch gets the custom-over-default precedence of ConfigReader.
     */
    private static String getConfigValue(Context context, String key) {
        return ConfigReader.getProperty(context, key);
    }

}
