package com.netease.newad.util;

import javax.crypto.Cipher;

/**
 * 上报数据加密: optional gzip, then AES, then Base64.
 */
public class Encryptor {
    static final byte[] KEY = "adsdk.local.key!".getBytes();

    /**
     * Returns "" when the text is empty or encryption fails.
     */
    public static String encrypt(String data, boolean zip) {
        if (StringUtil.isEmpty(data)) {
            return "";
        }
        try {
            byte[] bytes = zip ? Gzip.compress(data) : data.getBytes("utf-8");
            return Base642.encode(ConfigUtil.aes(Cipher.ENCRYPT_MODE, bytes));
        } catch (Exception e) {
            AdLogger.logError("Encryptor encrypt exception:", e);
            return "";
        }
    }
}
