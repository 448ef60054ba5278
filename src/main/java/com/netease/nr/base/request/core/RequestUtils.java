/*
 * Null-safe emptiness test; the factory and builder code use it to skip lists that are null or
 * empty.
 */
package com.netease.nr.base.request.core;

import java.util.List;

/**
 * Request Utils
 */
public final class RequestUtils {

    public static boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }
}
