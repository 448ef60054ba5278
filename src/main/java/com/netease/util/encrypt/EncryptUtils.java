/*
 * Hashes file content so it can be checked against a given MD5, and builds request signatures.
 * getBaseString turns the parameters into one sorted text, and HMACSHA1Encode signs such text with
 * a key, which getKey can derive from a pass phrase. Digests are written as lower-case hex through
 * AesUtils.toHex.
 */
package com.netease.util.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 checks of files and HMAC-SHA1 signing of request parameters.
 */
public class EncryptUtils {

    /**
     * Lower-case hex MD5 of the file's content, or null when it cannot be read.
     */
    public static String getMd5Code(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB blocks, so a large file is never held in memory at once.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return AesUtils.toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * True when the file's MD5 equals the given one, ignoring case.
     */
    public static boolean verifyFileMD5(String md5, File file) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        // An unreadable file gives a null MD5, which equals nothing, so that case returns false.
        return md5.equalsIgnoreCase(getMd5Code(file));
    }

    /**
     * The signing key derived from a pass phrase: the hex MD5 of its UTF-8 bytes.
     */
    public static String getKey(String pass) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The key is the 32-character hex text, not the 16 raw digest bytes.
        return AesUtils.toHex(digest.digest(pass.getBytes("UTF-8")));
    }

    /**
     * Base64 of the HMAC-SHA1 of the data with the key.
     */
    public static String HMACSHA1Encode(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // A null key or null data throws, and the exception reaches the caller like any other
        // failure.
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps the result on one line; the 20-byte digest gives 28 characters.
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }

    /**
     * The text to sign: the parameters sorted by name as "name=value" joined by "&", values URL-encoded.
     */
    public static String getBaseString(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts names in natural string order, so {b=2, a=1} gives "a=1&b=2"
        // whatever order the caller's map has. The caller's map itself is not changed.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as empty, so a=null gives "a=". Names are not encoded, and
            // URLEncoder turns a space in a value into "+".
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
