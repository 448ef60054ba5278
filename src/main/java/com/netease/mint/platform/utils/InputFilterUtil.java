/*
 * Wraps a length limit in the array form that setFilters on a text field takes.
 */
package com.netease.mint.platform.utils;

import android.text.InputFilter;

/**
 * 输入限制
 */
public class InputFilterUtil {

    public static InputFilter[] getLengthFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }
}
