/*
 * Error codes and messages the SDK reports when a flow fails, kept as strings. IOnResponseListener
 * runs the network, empty-response, JSON and sign codes through Integer.parseInt before it calls
 * onError, so they must stay numeric. DEVICE_INFO joins the device model and manufacturer once,
 * when the class loads.
 */
package com.netease.epay.sdk.core;

import android.os.Build;

public class SdkConstants {

    public static final String FAIL_USER_ABORT_CODE = "-100";
    public static final String FAIL_USER_ABORT_STRING = "用户手动退出该业务";

    public static final String FAIL_SDK_ERROR_CODE = "-101";
    public static final String FAIL_SDK_ERROR_STRING = "SDK内部出现错误退出";

    /**
     * No message constant goes with this code, and IOnResponseListener passes its own text with
     * it.
     */
    public static final String FAIL_NETWORK_ERROR = "-102";

    public static final String FAIL_PARSE_JSON_ERROR = "-103";
    public static final String FAIL_PARSE_JSON_STRING = "服务器回包数据解析出错";

    public static final String FAIL_EMPTY_RESPONSE = "-104";
    public static final String FAIL_EMPTY_STRING = "服务器回包数据为空";

    public static final String FAIL_NO_PERMISSION_CODE = "-105";
    public static final String FAIL_NO_PERMISSION_STRING = "android 6.0+，用户未授予足够的权限";

    public static final String FAIL_ERROR_SERVER_SIGN = "-106";
    public static final String FAIL_ERROR_SIGN_STRING = "服务端返回签名错误";

    public static final String FAIL_FINGERPRINT_ERROR = "-107";
    public static final String FAIL_FINGERPRINT_ERROR_STRING = "指纹相关操作失败";

    public static final String DEVICE_INFO = Build.MODEL + " " + Build.MANUFACTURER;// 品牌型号
}
