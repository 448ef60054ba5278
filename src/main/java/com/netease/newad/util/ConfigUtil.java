/*
 * Builds the ad server addresses from one host, URL-encodes parameters, reads two clocks and wraps
 * AES around the key in Encryptor.KEY. encrypt and decrypt are inverses over UTF-8 text and
 * Base642, and both turn any error into an empty string.
 */
package com.netease.newad.util;

import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告SDK的服务地址、编码与加密
 */
public class ConfigUtil {
    private static final String HOST = "http://m.adsdk.example/";

    /**
     * 1 广告请求, 2 设备ID收集, 11 预加载素材; other types give the host alone.
     */
    public static String getUrl(int type) {
        switch (type) {
            case 1:
                return HOST + "ssp/ads";
            case 2:
                return HOST + "ssp/collect";
            case 11:
                return HOST + "ssp/preload";
            default:
                return HOST;
        }
    }

    /**
     * A null value is encoded as the empty string instead of throwing.
     */
    public static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "utf-8");
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since boot.
     */
    public static long getUptime() {
        // Unlike currentTimeMillis, this clock does not move when the wall clock is set, and it
        // keeps counting during deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /**
     * AES of the UTF-8 text, in Base64; "" on failure.
     */
    public static String encrypt(String value) {
        // A null value throws inside the try, so it also gives "".
        try {
            return Base642.encode(aes(Cipher.ENCRYPT_MODE, value.getBytes("utf-8")));
        } catch (Exception e) {
            AdLogger.logError("encrypt exception:", e);
            return "";
        }
    }

    /**
     * Reverses encrypt; "" on failure.
     */
    public static String decrypt(String value) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base642.decode(value)), "utf-8");
        } catch (Exception e) {
            AdLogger.logError("decrypt exception:", e);
            return "";
        }
    }

    /**
     * Encryptor uses this too, so both classes share the same cipher settings and key; a new
     * Cipher is made on every call.
     */
    static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Encryptor.KEY, "AES"));
        return cipher.doFinal(data);
    }
}
