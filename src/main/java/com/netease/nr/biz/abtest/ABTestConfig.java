/*
 * Holds AB-test values in a string-keyed map behind a lazily created singleton. It also renders a
 * short, space-separated summary of the current program plus each low-frequency key that has a
 * non-empty value.
 */
package com.netease.nr.biz.abtest;

import android.text.TextUtils;

import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.util.data.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有AB Test的配置数据都在此定义
 */

public class ABTestConfig {

    /**
     * Only these keys appear in getSummary, and a key whose value is empty is skipped.
     */
    private static final String[] LOW_FREQ_KEYS = {"uiLowFreqAD"};
    private static ABTestConfig INSTANCE = null;
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * test inside the lock keeps two threads from each creating one.
     */
    public static ABTestConfig getInstance() {
        if (ABTestConfig.INSTANCE == null) {
            synchronized (ABTestConfig.class) {
                if (ABTestConfig.INSTANCE == null) {
                    ABTestConfig.INSTANCE = new ABTestConfig();
                }
            }
        }
        return ABTestConfig.INSTANCE;
    }

    /**
     * Example: program "A" with uiLowFreqAD "1" gives "program:A uiLowFreqAD:1 ". Every entry ends
     * with a space, and with nothing set the result is "".
     */
    public String getSummary() {
        StringBuilder builder = new StringBuilder();
        String program = NewsListHelper.getProgram();
        if (!TextUtils.isEmpty(program)) {
            builder.append("program:").append(program).append(" ");
        }
        for (int i = 0; i < LOW_FREQ_KEYS.length; i++) {
            String k = LOW_FREQ_KEYS[i];
            String v = JsonUtils.getString(values, k);
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                builder.append(k).append(":").append(v).append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * A null or empty key yields "" without reading the map.
     */
    public String getValue(String key) {
        return TextUtils.isEmpty(key) ? "" : JsonUtils.getString(values, key);
    }


}
