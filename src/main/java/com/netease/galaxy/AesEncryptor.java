/*
 * Encrypts a string with AES in ECB mode with PKCS7 padding, using a key rebuilt from KEY_DELTAS
 * on every call, then turns the cipher bytes into an ASCII string through
 * AbstractGalaxyRequester.encode with mode 0. Only encryptString is reachable from outside, and
 * every error is printed and swallowed rather than thrown.
 */
package com.netease.galaxy;

import android.text.TextUtils;

import com.netease.galaxy.request.base.AbstractGalaxyRequester;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AesEncryptor {

    // Per-character deltas that build the 16-character AES key starting from 'a'.
    private static final int[] KEY_DELTAS = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Each character is the previous one minus its delta, starting from 97 minus the first delta;
     * for example deltas {2, 1} would give codes 95 then 94. The key length always equals
     * KEY_DELTAS.length.
     */
    private static String buildKey(){
        StringBuilder builder = new StringBuilder();
        int base = 97;
        int key = 0;
        for (int i = 0, N = KEY_DELTAS.length; i < N; i ++ ){
            if (i == 0){
                key = base - KEY_DELTAS[i];
                builder.append((char) key);
            }else {
                builder.append((char)(key - KEY_DELTAS[i]));
                key = key - KEY_DELTAS[i];
            }
        }
        return builder.toString();
    }

    static String encryptString(String raw){
        return encryptStringWithMode(raw, 0);
    }

    private static String encryptStringWithMode(String raw, int mode){
        return bytesToAscii(aesEncrypt(raw, mode));
    }

    private static String bytesToAscii(byte[] bytes){
        return bytesToAsciiWithMode(bytes, 0);
    }

    private static String bytesToAsciiWithMode(byte[] bytes, int mode){
        String result = "";
        try {
            result = new String(AbstractGalaxyRequester.encode(bytes, mode), "US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] aesEncrypt(String data, int mode){
        byte[] bytes = null;
        String key = buildKey();
        try {
            if (!TextUtils.isEmpty(key)) {
                // In mode 0, a key that is not exactly 16 characters returns null without
                // encrypting.
                if (mode == 0 && key.length() != 16) {
                    return bytes;
                }
                byte[] raw = key.getBytes();
                SecretKeySpec skey = new SecretKeySpec(raw, "AES");
                // Needs the "BC" provider; if it is absent, the exception is caught and null is
                // returned.
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
                cipher.init(Cipher.ENCRYPT_MODE, skey);
                bytes = cipher.doFinal(data.getBytes("utf-8"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bytes;
    }
}
