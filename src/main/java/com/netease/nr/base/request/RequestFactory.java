/*
 * Builds RequestInfo objects for GET, POST and HEAD calls, plus named shortcuts for specific app
 * endpoints. Every path funnels into getWithParamsAndHeaders, postFull or headWithHeaders, which
 * create a RequestBuilder, set the url, set only the lists that are non-empty and call build. A
 * POST body rides in the builder's tag, and params turns name/value pairs into RequestParam lists.
 */
package com.netease.nr.base.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.param.RequestHeader;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.request.core.MethodType;
import com.netease.nr.base.request.core.RequestBuilder;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.request.core.RequestUtils;
import com.netease.nr.biz.pc.account.AccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建 RequestInfo 的工厂方法类
 *
 * GET 请求支持 url param 和 header param， POST 请求支持 url param，form param 和 header param
 */
public class RequestFactory {

    public static RequestInfo get(String url, List<RequestParam> urlParams) {
        return getWithParamsAndHeaders(url, urlParams, null);
    }

    public static RequestInfo getWithHeaders(String url, List<RequestHeader> headers) {
        return getWithParamsAndHeaders(url, null, headers);
    }

    /**
     * urlParams are stored through setFormParams, the slot RequestInfo treats as url params; a
     * null or empty list is skipped and leaves formParams null, and skipped headers leave the
     * builder's own empty list in place.
     */
    public static RequestInfo getWithParamsAndHeaders(String url, List<RequestParam> urlParams, List<RequestHeader> headers) {
        RequestBuilder builder = new RequestBuilder(MethodType.GET);
        builder.setUrl(url);
        if (RequestUtils.isNotEmpty(urlParams)) {
            builder.setFormParams(urlParams);
        }
        if (RequestUtils.isNotEmpty(headers)) {
            builder.setHeaders(headers);
        }
        return builder.build();
    }

    public static RequestInfo post(String url, @NonNull List<RequestParam> formParams) {
        return postFull(url, formParams, null, null, null);
    }

    public static RequestInfo postBody(String url, String body) {
        return postFull(url, null, null, null, body);
    }

    public static RequestInfo postWithParams(String url, List<RequestParam> formParams, List<RequestHeader> headers) {
        return postFull(url, formParams, headers, null, null);
    }

    /**
     * contentBody becomes the tag only when non-empty, so a null or "" body leaves the tag null;
     * contentParams go to setParams, which copies them into the builder's own list.
     */
    public static RequestInfo postFull(String url, List<RequestParam> formParams, List<RequestHeader> headers, List<Object> contentParams, String contentBody) {
        RequestBuilder builder = new RequestBuilder(MethodType.POST);
        builder.setUrl(url);
        if (!TextUtils.isEmpty(contentBody)) {
            builder.setTag(contentBody);
        }
        if (RequestUtils.isNotEmpty(formParams)) {
            builder.setFormParams(formParams);
        }
        if (RequestUtils.isNotEmpty(headers)) {
            builder.setHeaders(headers);
        }
        if (RequestUtils.isNotEmpty(contentParams)) {
            builder.setParams(contentParams);
        }
        return builder.build();
    }

    public static RequestInfo head(String url, List<RequestParam> urlParams) {
        return headWithHeaders(url, urlParams, null);
    }

    /**
     * Same shape as the GET path, but with MethodType.HEAD.
     */
    public static RequestInfo headWithHeaders(String url, List<RequestParam> urlParams, List<RequestHeader> headers) {
        RequestBuilder builder = new RequestBuilder(MethodType.HEAD);
        builder.setUrl(url);
        if (RequestUtils.isNotEmpty(urlParams)) {
            builder.setFormParams(urlParams);
        }
        if (RequestUtils.isNotEmpty(headers)) {
            builder.setHeaders(headers);
        }
        return builder.build();
    }

    /**
     * A POST of the JSON params as the body. The app's key for encrypting them is not in the tree,
     * so they travel as they are.
     */
    public static RequestInfo createEncryptedPostRequest(String json, String url) {
        // Adds a JSON Content-Type header and places json in the tag as the body.
        return postFull(url, null, jsonHeaders(), null, json);
    }

    public static RequestInfo createGetRequest(String url, List<RequestParam> urlParams) {
        return get(url, urlParams);
    }

    /**
     * Sends the url exactly as given, with no url params or headers.
     */
    public static RequestInfo createRawUrlRequest(String url) {
        return get(url, null);
    }

    public static RequestInfo createPostRequest(String url, List<RequestParam> formParams) {
        return post(url, formParams);
    }

    public static RequestInfo createStringPostRequest(String url, String body) {
        return postBody(url, body);
    }

    /**
     * The server's feature switches (ServerConfigData).
     */
    public static RequestInfo createServerConfigRequest() {
        return get(ApiUrls.cfgListUrl, null);
    }

    /**
     * The explore config of the signed-in user: its task list, banner and timed coin task.
     */
    public static RequestInfo createSignRequest() {
        // Sends the main account as passport; if getMainAccount returns null, params turns it into
        // an empty value rather than the text "null".
        return get(ApiUrls.signBoxUrl, params("passport", AccountModel.getMainAccount()));
    }

    public static RequestInfo createInviteCodeRequest(String title) {
        return get(ApiUrls.inviteCodeSelectUrl, params("passport", AccountModel.getMainAccount(), "title", title));
    }

    public static RequestInfo createTaskListRequest(String passport) {
        return get(ApiUrls.taskMenuUrl, params("passport", passport));
    }

    /**
     * Builds a new one-header list on each call; the builder adopts it by reference.
     */
    static List<RequestHeader> jsonHeaders() {
        List<RequestHeader> headers = new ArrayList<>();
        headers.add(new RequestHeader("Content-Type", "application/json; charset=utf-8"));
        return headers;
    }

    /**
     * Name/value pairs to request params; a null value is sent empty.
     */
    static List<RequestParam> params(Object... namesAndValues) {
        List<RequestParam> list = new ArrayList<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            list.add(new RequestParam(String.valueOf(namesAndValues[i]), value == null ? "" : String.valueOf(value)));
        }
        return list;
    }
}
