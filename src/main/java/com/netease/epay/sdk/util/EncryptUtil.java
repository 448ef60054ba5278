/*
 * Derives hex digests for session keys and signatures, and AES-encrypts text for the server. The
 * public methods are instance methods. The static digest and hex helpers serve every path, and
 * encrypt depends on getSessionKey and the current AppParams.sessionId.
 */
package com.netease.epay.sdk.util;

import android.util.Base64;

import com.netease.epay.sdk.core.AppParams;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys, signatures and the encryption of passwords sent to the wallet server.
 */
public class EncryptUtil {

    /**
     * Key used before a session exists.
     */
    public static final String COMMON_KEY = "COMMON_SESSION_KEY_PLACEHOLDER";

    /**
     * The session key is the MD5 of the session id, in hex.
     */
    public String getSessionKey(String sessionId) {
        // A null id is treated as an empty one; the result is 32 hex characters, as MD5 gives 16
        // bytes.
        return hex(digest("MD5", (sessionId == null ? "" : sessionId).getBytes()));
    }

    /**
     * HMAC-SHA256 of the message with the key, in hex.
     */
    public String sign(String msg, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes("UTF-8"), "HmacSHA256"));
            return hex(mac.doFinal((msg == null ? "" : msg).getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtil.e("sign failed: " + e.getMessage());
            // Any failure, an unknown algorithm included, yields an empty string instead of
            // throwing.
            return "";
        }
    }

    /**
     * AES of the text with the current session key, in Base64; null when it cannot be encrypted.
     */
    public String encrypt(String text) {
        try {
            // The AES key is a second MD5 over the 32-character hex session key, giving 16 bytes
            // and so AES-128.
            byte[] key = digest("MD5", getSessionKey(AppParams.sessionId).getBytes());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("encrypt failed: " + e.getMessage());
            // A null text also lands here, as calling getBytes on it throws.
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // Wraps the checked exception in an unchecked one; sign and encrypt catch it, while
            // getSessionKey lets it through.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes positive, so -1 prints as "ff" rather than a
            // sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
