/*
 * Holds the host app's parameters as static fields shared by the whole SDK; they stay set until
 * overwritten, and getHolderNameTips builds the card-binding notice from holderName.
 */
package com.netease.epay.sdk.core;

import org.json.JSONObject;

/**
 * Parameters handed over by the host app, sent with every request.
 */
public class AppParams {

    public static String platformId;
    public static String appName;
    public static String appVersion;
    public static String appPlatformId;

    public static String metaAppId;
    public static String metaAppName;
    public static String metaAppVersion;

    /**
     * Session of the signed-in wallet user.
     */
    public static String sessionId;

    /**
     * Order being paid, sent with every request while it is set.
     */
    public static String orderId;

    /**
     * Name of the card holder, shown when a card is added.
     */
    public static String holderName;

    /**
     * Whether payment may use the fingerprint.
     */
    public static boolean fingerprintEnabled = false;

    /**
     * Extra information the host app adds to payments.
     */
    public static JSONObject payAdditionalInfo;

    public static String getHolderNameTips() {
        // The notice says only the holder's own cards can be bound; when holderName is null, the
        // name is left out and the sentence runs on without it.
        return "为了保证账户资金安全，只能绑定持卡人" + (holderName == null ? "" : holderName) + "本人的银行卡";
    }
}
