/*
 * Holds the module's process-wide settings and flags as static fields: the application context set
 * by init, a fixed channel, a server environment that can be changed, and live room state flags
 * that live room code reads and writes directly. init runs from every page's onCreate but does its
 * work only once per application context.
 */
package com.netease.mint.platform.callback;

import android.content.Context;

import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.login.AccountLoginProvider;
import com.netease.mint.platform.network.EnvironmentType;
import com.netease.mint.platform.nim.core.NIMUtil;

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
     * Starts the module in the host's application the first time one of its screens opens: keeps
     * the application context, lets the host's account sign in unless another login was set, and
     * starts the chat SDK. Later calls from the same application change nothing.
     */
    public static void init(Context context) {
        // Comparing against the stored application context makes repeat calls from any page return
        // here, and a null context is ignored.
        if (context == null || context.getApplicationContext() == appContext) {
            return;
        }
        appContext = context.getApplicationContext();
        if (MintSDKLoginHelper.getLoginProvider() == null) {
            // A provider the host set beforehand is kept.
            MintSDKLoginHelper.setLoginProvider(new AccountLoginProvider());
        }
        NIMUtil.initNIMSDK(appContext);
    }

    /**
     * Null until init has run with a non-null context; getContext returns the same value.
     */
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
