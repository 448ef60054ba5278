/*
 * Reads an event bean's fields by reflection into an ordered map. toMap walks the class chain,
 * skips the fields it excludes, asks isEmpty whether a value may be left out, and passes each
 * non-empty value through toValue. Nothing is cached: every call reflects again.
 */
package com.netease.newsreader.newarch.galaxy.support;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 事件 bean 转上报参数
 * Turns the fields of an event bean into the key-value map sent to Galaxy; the field name is the
 * key. Static and transient fields and fields marked {@link GalaxyListField} are never written.
 */
public class EventMapper {

    /**
     * Fields are read from the bean's own class up through its superclasses. When a subclass and
     * a superclass declare a field of the same name, the subclass value is kept. A value that is
     * null, an empty string or a zero number is left out unless keepEmpty is true or the field is
     * marked {@link GalaxyColumnField}; such a field is written even then, a null one as "".
     */
    public static Map<String, Object> toMap(Object bean, boolean keepEmpty) throws IllegalAccessException {
        if (bean == null) {
            // A null bean gives null, not an empty map.
            return null;
        }
        // LinkedHashMap keeps insertion order, so a subclass's fields come before its
        // superclass's.
        Map<String, Object> map = new LinkedHashMap<>();
        // The walk stops at Object, which declares no fields to send.
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(GalaxyListField.class)) {
                    continue;
                }
                String key = field.getName();
                if (map.containsKey(key)) {
                    continue;
                }
                // Needed to read private fields; the call may throw SecurityException under a
                // security manager.
                field.setAccessible(true);
                Object value = field.get(bean);
                // Example: an int auto of 0 marked GalaxyColumnField goes in as 0, while an
                // unmarked int count of 0 is left out when keepEmpty is false.
                boolean always = keepEmpty || field.isAnnotationPresent(GalaxyColumnField.class);
                if (isEmpty(value)) {
                    if (always) {
                        // Empty values bypass toValue, so an empty map or list goes out as itself.
                        map.put(key, value == null ? "" : value);
                    }
                } else {
                    map.put(key, toValue(value));
                }
            }
        }
        return map;
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Number) {
            // Any numeric zero counts, 0L, 0.0f and -0.0 included; NaN does not equal 0, so it is
            // written.
            return ((Number) value).doubleValue() == 0;
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        // Booleans are never empty, so false is always written; so is any other non-empty object,
        // such as an enum constant.
        return false;
    }

    // Strings, numbers, booleans, maps and collections go out as they are; anything else as text.
    private static Object toValue(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Map || value instanceof Collection) {
            return value;
        }
        // An enum constant goes out as its toString, which is its name unless overridden; a
        // Character becomes a one-letter string.
        return String.valueOf(value);
    }
}
