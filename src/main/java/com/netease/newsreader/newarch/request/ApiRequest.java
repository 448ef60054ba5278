/*
 * Turns a RequestInfo into a Volley request. The static helpers run before the super constructor
 * to pick the Volley method and build the url; for methods without a body they append the encoded
 * params to the query. For POST, PUT and PATCH the same params are encoded into getBody instead,
 * unless the RequestInfo carries raw text. Headers from the RequestInfo are added through
 * buildExtraHeaders, and the parser given to the constructor turns the answer into T.
 */
package com.netease.newsreader.newarch.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.netease.newsreader.framework.net.param.RequestHeader;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.nr.base.request.core.MethodType;
import com.netease.nr.base.request.core.RequestInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley request built from a {@link RequestInfo}: its method, url, url params (GET, HEAD, ...),
 * form params or raw body (POST, PUT, PATCH) and headers. The answer goes through the parser and
 * reaches the response listener on the main thread.
 */
public class ApiRequest<T> extends BaseNetRequest<T> {

    private final RequestInfo requestInfo;

    public ApiRequest(RequestInfo requestInfo, ResponseParser<T> parser) {
        // Method and url must come from static helpers, since no instance field can be read before
        // the super call; requestInfo is stored only afterwards.
        super(toVolleyMethod(requestInfo.getMethodType()), buildUrl(requestInfo));
        this.requestInfo = requestInfo;
        setParser(parser);
    }

    public ApiRequest(RequestInfo requestInfo, Class<T> beanClass) {
        this(requestInfo, new ObjectParser<T>(beanClass));
    }

    public ApiRequest(RequestInfo requestInfo, ResponseParser<T> parser, ResponseListener<T> listener) {
        this(requestInfo, parser);
        setResponseListener(listener);
    }

    /**
     * True when the body is the raw text the RequestInfo carries rather than its form params.
     */
    public boolean useRawBody() {
        return !TextUtils.isEmpty(requestInfo.getTag());
    }

    /**
     * The raw text of the RequestInfo, or its form params encoded in their order. A POST, PUT or PATCH
     * without params sends an empty body, as the HTTP client requires one for these methods.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // For a method without a body and no raw text, encodeParams gets null, so params that
        // buildUrl already put into the url are not sent twice.
        String body = useRawBody() ? requestInfo.getTag() : encodeParams(hasBody(requestInfo.getMethodType()) ? requestInfo.getFormParams() : null);
        if (body == null) {
            return hasBody(requestInfo.getMethodType()) ? new byte[0] : null;
        }
        try {
            // Example: a POST with params a=1 and b="x y" gives the text a=1&b=x+y, since
            // URLEncoder writes a space as '+'.
            return body.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    @Override
    protected Map<String, String> buildExtraHeaders() {
        List<RequestHeader> headerList = requestInfo.getHeaders();
        // Null rather than an empty map signals that there are no extra headers.
        if (headerList == null || headerList.isEmpty()) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (RequestHeader header : headerList) {
            if (header != null && header.getName() != null) {
                // Entries without a name are dropped, and a null value becomes an empty string.
                // When two headers share a name the later one wins, because HashMap.put replaces
                // the earlier value.
                headers.put(header.getName(), header.getValue() == null ? "" : header.getValue());
            }
        }
        return headers;
    }

    private static boolean hasBody(MethodType methodType) {
        return methodType == MethodType.POST || methodType == MethodType.PUT || methodType == MethodType.PATCH;
    }

    private static String buildUrl(RequestInfo requestInfo) {
        String url = requestInfo.getUrl();
        // Body methods keep the url untouched; their params go into getBody instead.
        String query = hasBody(requestInfo.getMethodType()) ? null : encodeParams(requestInfo.getFormParams());
        if (url == null || query == null) {
            return url;
        }
        // A url already ending in '?' or '&' takes the query as it is, so no separator is doubled.
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        // Example: a url ending in /list?type=1 with param page=2 becomes /list?type=1&page=2,
        // while /list becomes /list?page=2.
        return url + (Uri.parse(url).getQuery() == null ? '?' : '&') + query;
    }

    /**
     * name=value pairs joined by '&', both url-encoded; null when there are none.
     */
    private static String encodeParams(List<RequestParam> params) {
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (RequestParam param : params) {
            // Params with a null or empty name are skipped; a null value still writes the name
            // followed by '=' and nothing.
            if (param == null || TextUtils.isEmpty(param.getName())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(param.getName())).append('=').append(encode(param.getValue()));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Java requires every platform to support UTF-8, so this call does not throw in
            // practice; the catch satisfies the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static int toVolleyMethod(MethodType methodType) {
        // A missing method type falls back to GET, which matches hasBody treating null as
        // bodiless, so the params then go into the url.
        if (methodType == null) {
            return Method.GET;
        }
        switch (methodType) {
            case POST:
                return Method.POST;
            case PUT:
                return Method.PUT;
            case DELETE:
                return Method.DELETE;
            case HEAD:
                return Method.HEAD;
            case OPTIONS:
                return Method.OPTIONS;
            case TRACE:
                return Method.TRACE;
            case PATCH:
                return Method.PATCH;
            case GET:
            default:
                return Method.GET;
        }
    }
}
