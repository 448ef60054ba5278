package com.netease.mint.platform.callback;

import android.content.Context;

import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.network.EnvironmentType;

/**
 * 直播模块的全局配置：宿主的上下文、渠道、环境，以及直播间的全局状态
 */
public class AppConfig {

    private static Context appContext;
    /** 宿主渠道：本应用接入的是头条渠道 */
    private static ChannelType channelType = ChannelType.MINT_TOP_LINE;
    /** 服务器环境 */
    public static EnvironmentType environment = EnvironmentType.online;

    /** 直播间已退出 */
    public static boolean liveRoomExited;
    /** 直播间页面已销毁 */
    public static boolean liveRoomDestroyed;
    /** 进入直播间后待显示的公告 */
    public static boolean announcementPending = true;
    /** 进入直播间后待显示的进场消息 */
    public static boolean userEnterPending = true;
    /** 引导浮窗已显示过 */
    public static boolean mintWindowShown;

    /**
     * Keeps the application context; the first mint screen that starts calls this, so a later
     * call changes nothing.
     */
    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void setChannelType(ChannelType type) {
        channelType = type;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static ChannelType getChannelType() {
        return channelType;
    }

    /** 接入平台，与渠道相同 */
    public static ChannelType getPlatformType() {
        return channelType;
    }

    public static EnvironmentType getEnvironmentType() {
        return environment;
    }

    /** 外部存储中本模块的目录名 */
    public static String getStorageDirName() {
        return "mint";
    }
}
