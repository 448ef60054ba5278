package com.netease.thirdsdk.sentry;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.thirdsdk.sentry.bean.SentryRequestInfoBean;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sentry 信息统计
 */

public class SentryReporter {

    /**
     * 标识 Sentry 开关是否启用
     */
    private static boolean enabled = false;

    /**
     * Sentry 数据存储器
     */
    private static SentryDataStore store = new SentryDataStore();

    public static void setEnabled(boolean enabled) {
        SentryReporter.enabled = enabled;
    }

    /**
     * Sets the collector's DSN from the server config; reporting is on while a DSN is set.
     */
    public static void setDsn(String dsn) {
        setEnabled(!TextUtils.isEmpty(dsn));
    }

    /**
     * 判断 Sentry 是否启用
     *
     * @return Sentry 是否启用，true 表示已启用，false 表示未启用
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 上报 Sentry 数据
     *
     * @param request  HTTP 请求
     * @param response HTTP 应答
     * @param code     应答返回码
     * @param message  应答返回信息
     * @param extra    服务器请求附带信息
     */
    private static void dispatch(Response request, Request response, int code, String message, String extra) {
        // Nothing is recorded while disabled or while the network is unavailable.
        if (!enabled) {
            return;
        }
        // 网络不可用
        Context context = BaseApplication.getInstance();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // The URL comes from the request if present, otherwise from the response, otherwise it is
        // empty and then ignored.
        String url = request != null ? request.request().url().toString() : (response != null ? response.url().toString() : "");

        if (isIgnoredUrl(url)) {
            return;
        }

        // 分 request、Response 独立保存
        if (request != null) {
            // 处理请求信息
            if (!request.isSuccessful()) {
                Response req = request.newBuilder().build();
                SentryRequestInfoBean bean = new SentryRequestInfoBean();
                if (req != null) {
                    bean.build(req, null, extra);
                    // Beans whose build produced no URL are dropped instead of stored.
                    if (!TextUtils.isEmpty(bean.getF_httpUrl())) {
                        store.saveBean(bean);
                    }
                }
            }
        } else if (response != null) {
            // 处理响应信息
            SentryRequestInfoBean bean = new SentryRequestInfoBean();
            bean.build(response, code, message, extra);
            if (!TextUtils.isEmpty(bean.getF_httpUrl())) {
                store.saveBean(bean);
            }
        }
    }

    /**
     * 上报请求信息
     *
     * @param request http请求体
     * @param extra   服务器请求附带信息
     */
    public static void reportRequest(Response request, String extra) {
        if (request != null) {
            dispatch(request, null, 0, null, extra);
        }
    }

    /**
     * 上报请求响应信息
     *
     * @param response HTTP 响应体
     * @param code     应答返回码
     * @param message  应答返回信息
     * @param extra    服务器请求附带信息
     */
    public static void reportResponse(Request response, int code, String message, String extra) {
        if (response != null) {
            dispatch(null, response, code, message, extra);
        }
    }

    /**
     * 判断 SS 服务器请求是否需要忽略 <br>
     * 如果是则跳过保存到数据库
     *
     * @param url 服务器请求地址
     * @return true 表示该地址请求需要忽略，不保存到数据库中
     */
    private static boolean isIgnoredUrl(String url) {
        // Ignores an empty URL or any URL that is a substring of the collector address, so the
        // upload itself is not recorded as a failure.
        return TextUtils.isEmpty(url) || "http://collector.example/sentry/passive".contains(url);
    }

}
