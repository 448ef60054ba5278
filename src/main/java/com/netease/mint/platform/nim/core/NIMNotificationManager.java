/*
 * Builds the SDKOptions used to start the IM SDK. It picks the app key from the current
 * environment and logs which key was chosen. It then sets the SDK storage root to a "nim" folder
 * under external storage, inside AppConfig's storage directory name.
 */
package com.netease.mint.platform.nim.core;

import android.os.Environment;

import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.network.EnvironmentType;
import com.netease.nimlib.sdk.SDKOptions;
import com.orhanobut.logger.Logger;

/**
 * 云信im,负责SDkOption的初始化操作
 */
public class NIMNotificationManager {
    /** 测试环境Key */
    public static final String NIM_APP_KEY_Test = "YOUR_NIM_TEST_APP_KEY";
    /** 正式环境Key */
    public static final String NIM_APP_KEY_ONLINE = "YOUR_NIM_ONLINE_APP_KEY";
    /**
     * 云信SDK初始化配置
     */
    public static SDKOptions getSDKOptions(){
        SDKOptions options = new SDKOptions();
        EnvironmentType currentEnvironment = AppConfig.getEnvironmentType();
        // AppConfig.getEnvironmentType() must not be null, because switching on a null enum throws
        // NullPointerException. Only test gets the test key; preview, online and the default
        // branch all get the online key.
        switch (currentEnvironment){
            case test:
                options.appKey = NIM_APP_KEY_Test;//测试环境
                break;
            case preview:
                options.appKey = NIM_APP_KEY_ONLINE;
                break;
            case online:
                options.appKey = NIM_APP_KEY_ONLINE;
                break;
            default:
                options.appKey = NIM_APP_KEY_ONLINE;
                break;
        }
        //云信AppKey选择完成，打印一下
        loggerKeyPrint(options);
        //存储路径
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + AppConfig.getStorageDirName() + "/nim";
        return options;
    }
    private static void loggerKeyPrint(SDKOptions options){
        if (options != null) {
            String logText = "云信key是：";
            // The key is compared by equals against both constants; a key that matches neither
            // logs only the bare prefix.
            if (NIM_APP_KEY_Test.equals(options.appKey)) {
                logText = logText + "测试环境key";
            } else if (NIM_APP_KEY_ONLINE.equals(options.appKey)) {
                logText = logText + "正式环境key";
            }
            Logger.i(logText);
        }
    }
}
