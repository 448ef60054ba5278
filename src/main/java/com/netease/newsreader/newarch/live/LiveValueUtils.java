package com.netease.newsreader.newarch.live;

import android.text.TextUtils;

import java.util.List;

/**
 * 自用的值判断/快捷取值工具类
 */
public class LiveValueUtils {

    /**
     * 判断数组是否有元素
     *
     * @param values
     * @param <T>
     * @return
     */
    public static <T> boolean hasElements(T... values) {
        // A null varargs array and a call with no arguments both count as having no elements.
        return null != values && values.length > 0;
    }

    /**
     * 判断集合中是否有元素
     *
     * @param list
     * @return
     */
    public static <T> boolean hasItems(List<T> list) {
        return null != list && !list.isEmpty();
    }

    /**
     * 判断参数对象是否非空
     * @param obj
     * @param <T>
     * @return
     */
    public static <T> boolean isNotNull(T obj) {
        return null != obj;
    }

    /**
     * 判断是否有字符串
     *
     * @param str
     * @return
     */
    public static boolean hasText(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 判断两个字符串是否都有值
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean bothHaveText(String str1, String str2) {
        return hasText(str1) && hasText(str2);
    }

    /**
     * 判断两个对象是否都不为空
     *
     * @param obj1
     * @param obj2
     * @param <A>
     * @param <B>
     * @return
     */
    public static <A, B> boolean bothNotNull(A obj1, B obj2) {
        return isNotNull(obj1) && isNotNull(obj2);
    }

    /**
     * 获得数组中pos所代表下标的元素,不存在则返回-9223372036854775807
     *
     * @param target
     * @param pos
     * @return
     */
    public static long getLongAt(long[] target, int pos) {
        // Returns -9223372036854775807 (one above Long.MIN_VALUE) for a null array or an
        // out-of-range index, so callers can tell "missing" from any real stored value except that
        // one.
        return isNotNull(target) && pos < target.length && pos >= 0 ? target[pos] : -9223372036854775807L;
    }

    /**
     * 获得集合中pos所代表下标的元素,不存在则返回null
     *
     * @param list
     * @param pos
     * @param <T>
     * @return
     */
    public static <T> T getItemAt(List<T> list, int pos) {
        // An empty or null list returns null for every index, and so does a list whose element at
        // pos is itself null.
        return hasItems(list) && pos < list.size() && pos >= 0 ? list.get(pos) : null;
    }

    /**
     * 获得集合中最后一个元素,不存在则返回null
     *
     * @param list
     * @param <T>
     * @return
     */
    public static <T> T getLastItem(List<T> list) {
        // On an empty list -1 is passed on purpose so getItemAt's bounds check yields null.
        return getItemAt(list, hasItems(list) ? list.size() - 1 : -1);
    }

    /**
     * 获得集合的size
     *
     * @param list
     * @param <T>
     * @return
     */
    public static <T> int sizeOf(List<T> list) {
        return hasItems(list) ? list.size() : 0;
    }

    /**
     * 获得字符串,非法则返回空字符串
     *
     * @param str
     * @return
     */
    public static String getStringOrEmpty(String str) {
        return getStringOrDefault(str, "");
    }

    /**
     * 获得字符串,非法则返回指定的默认字符串
     *
     * @param str
     * @param defValue 默认字符串
     * @return
     */
    public static String getStringOrDefault(String str, String defValue) {
        // An empty string counts as missing, so "" is replaced by defValue just like null.
        return hasText(str) ? str : defValue;
    }

    /**
     * 字符串转换为float,非法则返回0
     *
     * @param str
     * @return
     */
    public static float toFloat(String str) {
        return toFloat(str, 0f);
    }

    /**
     * 字符串转换为float,非法则返回指定默认值
     *
     * @param str
     * @param defValue
     * @return
     */
    public static float toFloat(String str, float defValue) {
        try {
            if (hasText(str)) {
                // Parse failures are swallowed and the default is returned; values like "1e3" and
                // "NaN" are accepted by Float.parseFloat.
                defValue = Float.parseFloat(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 将字符串/数字统一转换为float,非法则返回0
     *
     * @param obj
     * @return
     */
    public static float toFloat(Object obj) {
        return toFloat(obj, 0f);
    }

    /**
     * 将字符串/数字统一转换为float,非法则返回指定默认值
     *
     * @param obj
     * @param defValue
     * @return
     */
    public static float toFloat(Object obj, float defValue) {
        // Only String and Number are converted; any other type, including null, returns defValue
        // unchanged.
        if (String.class.isInstance(obj)) {
            defValue = toFloat(String.valueOf(obj), defValue);
        } else if (Number.class.isInstance(obj)) {
            // Large longs or doubles may lose precision in the float conversion.
            defValue = ((Number) obj).floatValue();
        }
        return defValue;
    }

    /**
     * 将字符串转换为int,非法则返回0
     *
     * @param str
     * @return
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * 将字符串转换为int,非法则返回指定默认值
     *
     * @param str
     * @param defValue
     * @return
     */
    public static int toInt(String str, int defValue) {
        try {
            if (hasText(str)) {
                // Values outside the int range, or with decimals such as "1.5", throw
                // NumberFormatException and fall back to defValue.
                defValue = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 将数字转换为int,非数字则返回0
     *
     * @param obj
     * @return
     */
    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    /**
     * 将数字转换为int,非数字则返回指定默认值
     *
     * @param obj
     * @param defValue
     * @return
     */
    public static int toInt(Object obj, int defValue) {
        // Strings are not parsed here; toInt("12") with an Object argument returns defValue.
        // Doubles are truncated toward zero, so 2.9 becomes 2.
        return Number.class.isInstance(obj) ? ((Number) obj).intValue() : defValue;
    }

    /**
     * 将字符串转换为long,非法则返回0
     *
     * @param str
     * @return
     */
    public static long toLong(String str) {
        return toLong(str, 0L);
    }

    /**
     * 将字符串转换为long,非法则返回指定的默认值
     *
     * @param str
     * @param defValue
     * @return
     */
    public static long toLong(String str, long defValue) {
        try {
            if (hasText(str)) {
                // Values outside the long range, or with decimals, fall back to defValue.
                defValue = Long.parseLong(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 判断两个字符串是否相同
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isEqualString(String str1, String str2) {
        // Two null or two empty strings are treated as not equal, because both must have text.
        return bothHaveText(str1, str2) && str1.equals(str2);
    }
}
