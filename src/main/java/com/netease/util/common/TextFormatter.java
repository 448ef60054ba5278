/*
 * Converts text to traditional Chinese characters through ChineseConverter's shared instance when
 * the default locale's country is TW or HK, and returns it unchanged elsewhere.
 */
package com.netease.util.common;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import lib.chinese.convert.ChineseConverter;

public class TextFormatter {
    /**
     * 地区为台湾或香港时交给toTraditionalChinese转换，否则原样返回
     */
    public static CharSequence format(@Nullable CharSequence content) {
        String country = "TW";
        // The locale is read on each call, so a locale change takes effect on the next call.
        if (country.equals(Locale.getDefault().getCountry()) || "HK".equals(Locale.getDefault().getCountry())) {
            return toTraditionalChinese(content);
        } else {
            return content;
        }
    }

    /**
     * 转换失败时返回原内容
     */
    public static CharSequence toTraditionalChinese(@Nullable CharSequence text) {
        CharSequence traditionalText = text;
        // Null or empty text never reaches the converter and is returned as given.
        if (!TextUtils.isEmpty(text)) {
            try {
                traditionalText = ChineseConverter.getInstance().toTraditional(text.toString());
            } catch (IOException e) {
            }
        }
        return traditionalText;
    }

}
