/*
 * Encrypts and decrypts byte arrays through one shared doFinal step, and converts bytes to and
 * from lower-case hex text. Failures in either direction come back as null rather than as
 * exceptions.
 */
package com.netease.util.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over raw bytes, and hex conversion of the bytes.
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Returns null when the data cannot be encrypted with the key.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * Returns null when the data cannot be decrypted with the key.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key length picks the AES key size: 16, 24 or 32 bytes. Any other length makes
            // init throw, so the result is null.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte gives two digits, high half first. The mask drops sign extension, so byte
            // -1 gives "ff" and byte 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Returns null for null or malformed hex.
     */
    public static byte[] fromHex(String hex) {
        // An odd length cannot form whole bytes; "abc", for example, returns null.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a character that is not a hex digit. Both cases of a
            // to f are accepted.
            if (hi < 0 || lo < 0) {
                return null;
            }
            // "7f" gives hi 7 and lo 15, so the byte is 0x7f.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
