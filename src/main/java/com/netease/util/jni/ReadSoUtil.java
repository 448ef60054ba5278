/*
 * Loads a native library when the class is initialized and reads a channel string through two
 * native methods: an encrypted hex string and a hex key. The string is AES-decrypted and split at
 * a comma into two parts, and the first part is matched against the app's current and previous
 * channel. The instance is a lazily created singleton held in a nested class.
 */
package com.netease.util.jni;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.AppInfoUtils;
import com.netease.util.encrypt.AesUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReadSoUtil {
    private ReadSoUtil() {
    }

    static {
        // The library path comes from a system property; when it is empty the bundled library name
        // is loaded. Throwable is caught so a load failure does not stop class initialization; the
        // native methods then throw when called, which getDecryptedChannel catches.
        try {
            String soName = getSystemProperty("ro.com.netease.newsreader");
            if (!TextUtils.isEmpty(soName)) {
                System.load(soName);
            } else {
                System.loadLibrary("newsreader_so");
            }
        } catch (Throwable ignored) {
        }
    }

    private static String getSystemProperty(String key) {
        String str = null;
        try {
            // SystemProperties is reached by reflection; any failure leaves null, which the static
            // block treats as empty.
            Class<?> klass = Class.forName("android.os.SystemProperties");

            Method get = klass.getDeclaredMethod("get", String.class);

            // The target method is static, so the receiver passed to invoke is ignored.
            str = (String) get.invoke(klass, key);

        } catch (InvocationTargetException ex) {
            ex.getTargetException().printStackTrace();
        } catch (Exception ignored) {
        }

        return str;

    }

    public static final ReadSoUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 渠道串或密钥为空时返回未解密的原串，出错时返回null
     */
    private String getDecryptedChannel() {
        String decrypted = null;
        try {
            String hex = getPreNeteaseChannel();
            // Set before the key is fetched so an empty key or string returns the undecrypted hex;
            // any Throwable, including a native link error, resets it to null.
            decrypted = hex;
            String key = fetchEncryptKey();

            if (!TextUtils.isEmpty(hex) && !TextUtils.isEmpty(key)) {
                byte[] raw = AesUtils.fromHex(hex);
                byte[] k = AesUtils.fromHex(key);
                byte[] encrypted = AesUtils.decrypt(raw, k);
                decrypted = new String(encrypted, "utf-8");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            decrypted = null;
        }

        return decrypted;
    }

    /**
     * 解密后的渠道串按逗号分为两段时，取第二段
     */
    public String getSoPath() {
        String channel = null;
        String decrypted = getDecryptedChannel();
        if (!TextUtils.isEmpty(decrypted)) {
            // Only exactly two parts count; split drops trailing empty strings, so a string ending
            // in a comma has one part and gives null.
            String[] parts = decrypted.split(",");
            if (parts != null && parts.length == 2) {

                channel = parts[1];
            }
        }
        return channel;
    }

    /**
     * 解密后的渠道串按逗号分为两段时，取第一段
     */
    public String getFirstChannelPart() {
        String channel = null;
        String decrypted = getDecryptedChannel();
        if (!TextUtils.isEmpty(decrypted)) {
            String[] parts = decrypted.split(",");
            if (parts != null && parts.length == 2) {
                channel = parts[0];
            }
        }
        return channel;
    }

    /**
     * 第一段与任一渠道值相同（忽略大小写）时返回true
     */
    public boolean isSoReady() {
        String prepartion = getFirstChannelPart();
        String currentChannel = AppInfoUtils.getChannel();
        String oldChannel = AppInfoUtils.getPreChannel();
        // A channel value must be non-empty to match, and an empty first part never matches.
        return !TextUtils.isEmpty(prepartion)
                && ((!TextUtils.isEmpty(currentChannel) && prepartion.equalsIgnoreCase(currentChannel))
                || (!TextUtils.isEmpty(oldChannel) && prepartion.equalsIgnoreCase(oldChannel)));
    }

    private String fetchEncryptKey() throws Throwable {
        return getEncryptKey();
    }

    private native String getEncryptKey();

    private native String getPreNeteaseChannel();

    /**
     * The holder defers creating the instance until getInstance first touches it; class
     * initialization makes this happen once.
     */
    private static class SingletonHolder {
        private static final ReadSoUtil INSTANCE = new ReadSoUtil();
    }
}
