/*
 * Encrypts request text and decrypts response bytes with AES in CBC mode with PKCS5 padding,
 * taking the key and IV as hex strings decoded by CryptoUtil.hexToBytes. The key must decode to
 * 16, 24 or 32 bytes and the IV to 16 bytes, or cipher setup throws. Text is UTF-8 in both
 * directions.
 */
package com.netease.hearttouch.hthttpdns.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static byte[] encrypt(String content, String keyString, String ivString) throws Exception {
        byte[] key = CryptoUtil.getInstance().hexToBytes(keyString);
        byte[] iv = CryptoUtil.getInstance().hexToBytes(ivString);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return encrypted;
    }

    public static String decrypt(byte[] content, String keyString, String ivString) throws Exception {
        byte[] key = CryptoUtil.getInstance().hexToBytes(keyString);
        byte[] iv = CryptoUtil.getInstance().hexToBytes(ivString);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        // Throws when the ciphertext length isn't a multiple of 16 or its padding doesn't check
        // out.
        byte[] decrypted = cipher.doFinal(content);
        return new String(decrypted, "UTF-8");
    }

}
