/*
 * Provides a lazily created singleton that derives a 16-byte AES key from the device serial, uses
 * it to encrypt strings to Base64 and back, and offers the hex decoder used by AesUtil. The
 * constructor runs initKey, which passes the serial to deriveKeyChars: a fixed 16-character seed
 * is OR-ed with the serial, reversed, and each character mapped through hexDigitValue into one key
 * byte. encrypt and decrypt use the provider's default AES transformation and wrap any failure in
 * CryptoException with the original cause.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static CryptoUtil instance = null;
    private static final char[] HEX_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private byte[] key = null;

    private CryptoUtil() {
        String _keys = Build.SERIAL;
        initKey(_keys);
    }

    /**
     * Double-checked locking creates the instance once, so the key stays fixed for the life of the
     * process.
     */
    public static CryptoUtil getInstance() {
        if (instance == null) {
            synchronized (CryptoUtil.class) {
                if (instance == null) {
                    instance = new CryptoUtil();
                }
            }
        }

        return instance;
    }

    /**
     * content is converted with the platform default charset; Base64 flag 0 is the default mode,
     * which inserts line breaks into long output.
     */
    public String encrypt(String content) throws CryptoUtil.CryptoException {
        try {
            byte[] result = aesEncrypt(normalizeKey(key), content.getBytes());
            return encodeBase64(result);
        } catch (Exception e) {
            CryptoUtil.CryptoException ce = new CryptoUtil.CryptoException();
            ce.initCause(e);
            throw ce;
        }
    }

    private String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, 0);
    }

    private byte[] decodeBase64(String input) {
        return Base64.decode(input, 0);
    }

    /**
     * Expects text produced by encrypt on a device with the same serial, since the key is derived
     * from it.
     */
    public String decrypt(String content) throws CryptoUtil.CryptoException {
        try {
            byte[] resBytes = aesDecrypt(normalizeKey(key), decodeBase64(content));
            return new String(resBytes);
        } catch (Exception e) {
            CryptoUtil.CryptoException ce = new CryptoUtil.CryptoException();
            ce.initCause(e);
            throw ce;
        }
    }

    private byte[] normalizeKey(byte[] key) throws Exception {
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        return sKey.getEncoded();
    }

    private byte[] aesEncrypt(byte[] key, byte[] content) throws Exception {
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        Cipher c = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE; aesDecrypt uses 2, Cipher.DECRYPT_MODE.
        c.init(1, sKey);
        byte[] resBytes = c.doFinal(content);
        return resBytes;
    }

    private byte[] aesDecrypt(byte[] key, byte[] content) throws Exception {
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        Cipher c = Cipher.getInstance("AES");
        c.init(2, sKey);
        byte[] resBytes = c.doFinal(content);
        return resBytes;
    }

    /**
     * Uppercases the input, then packs each pair of digits into one byte; an odd trailing digit is
     * dropped, and null or empty input returns null. Example: "0aF1" gives {0x0A, 0xF1}.
     */
    public byte[] hexToBytes(String hexstr) {
        byte[] b = (byte[]) null;
        if (hexstr != null && !hexstr.equals("")) {
            hexstr = hexstr.toUpperCase();
            int length = hexstr.length() / 2;
            char[] hexChars = hexstr.toCharArray();
            b = new byte[length];

            for (int i = 0; i < length; ++i) {
                b[i] = (byte) (hexDigitValue(hexChars[i * 2]) << 4 | hexDigitValue(hexChars[i * 2 + 1]));
            }
        }

        return b;
    }

    /**
     * Characters outside 0-9 and A-F give -1 from indexOf.
     */
    private byte hexDigitValue(char hexDigit) {
        return (byte) "0123456789ABCDEF".indexOf(hexDigit);
    }


    private void initKey(String keys) {
        // Runs only while key is unset, and uses just the first 16 derived characters.
        if (this.key == null) {
            char[] result = this.deriveKeyChars(keys);

            this.key = new byte[16];

            for (int i = 0; i < 16; ++i) {
                this.key[i] = this.hexDigitValue(result[i]);
            }
        }
    }

    private char[] deriveKeyChars(String keys) {
        String str = "pe0x9%Y=H{reyjd2";
        char[] result = str.toCharArray();
        if (!TextUtils.isEmpty(keys)) {
            char[] keyChars = keys.toCharArray();

            // Serial characters beyond the 16th are ignored; a shorter or empty serial leaves the
            // remaining seed characters unchanged.
            for (int i = 0; i < keyChars.length && i < result.length; ++i) {
                result[i] = (char) (result[i] | keyChars[i]);
            }
        }

        result = this.reverseChars(result);
        if (result == null) {
            result = str.toCharArray();
        }

        return result;
    }

    /**
     * Reverses in place by XOR swaps, so the caller's array is changed; example: [a, b, c] becomes
     * [c, b, a].
     */
    private char[] reverseChars(char[] c) {
        if (c == null) {
            return null;
        } else {
            for (int i = 0; i < c.length / 2; ++i) {
                c[i] ^= c[c.length - 1 - i];
                c[c.length - 1 - i] = (char) (c[i] ^ c[c.length - 1 - i]);
                c[i] ^= c[c.length - 1 - i];
            }

            return c;
        }
    }

    /**
     * Carries no message; the underlying failure is attached as the cause.
     */
    public static class CryptoException extends Exception {
    }


}
