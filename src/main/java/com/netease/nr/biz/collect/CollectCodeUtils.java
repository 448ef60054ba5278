package com.netease.nr.biz.collect;

/**
 * 收藏请求返回状态码判断类
 */

public class CollectCodeUtils {
    /**
     * 判断收藏/分享是否操作成功
     * @param code 服务器返回的请求码
     * @return code 为 "1" 时返回 true
     */
    public static boolean isSuccessCode(String code) {
        // Only the exact string "1" counts as success; null or any other code is a failure.
        return "1".equals(code);
    }
}
