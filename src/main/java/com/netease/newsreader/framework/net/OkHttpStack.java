/*
 * Carries out Volley requests with OkHttp. For each request, performRequest derives a client from
 * the shared one: it chooses a DNS, applies a customizer keyed by the request's app package and
 * widens the timeouts. It then builds an OkHttp request from Volley's headers, method and body,
 * runs it synchronously, reports it, and rewraps the response as an Apache HttpResponse for
 * Volley.
 */
package com.netease.newsreader.framework.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.netease.newsreader.framework.net.httpdns.HttpDnsResolver;
import com.netease.newsreader.framework.net.httpdns.HttpHostConfig;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.thirdsdk.sentry.SentryReporter;
import com.netease.thirdsdk.sentry.bean.SentryRequestInfoBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack implements HttpStack {
    private final OkHttpClient okHttpClient;
    private final Context context;
    /**
     * May be null. An entry is looked up only for BaseRequest instances, keyed by getAppPackage.
     */
    private Map<String, HttpClientCustomizer> configurators;

    public OkHttpStack(OkHttpClient client, Map<String, HttpClientCustomizer> configurators, Context context){
        okHttpClient = client;
        this.context = context;
        this.configurators = configurators;
    }
    @Override
    public final HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        URL url = new URL(request.getUrl());
        String domain = url.getHost();
        Dns dns = null;
        Dns dnsByHttpDns = null;

        // DNS order: a non-null HttpHostConfig DNS when that config is enabled, otherwise the
        // HttpDnsResolver DNS, otherwise the client's own.
        if(HttpHostConfig.isEnabled()){
            dns = HttpHostConfig.getDns(domain);
        }

        dnsByHttpDns = HttpDnsResolver.getDns(domain, context);

        // newBuilder keeps the shared client's dispatcher and connection pool, so the 10-request
        // limit still holds for these derived clients.
        OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();
        if(dns != null) {
            okHttpClientBuilder.dns(dns);
        } else if (dnsByHttpDns != null) {
            okHttpClientBuilder.dns(dnsByHttpDns);
        }

        // The customizer runs after the DNS choice, so it may replace that DNS, but the timeouts
        // set below overwrite any timeouts it sets.
        if (request instanceof BaseRequest && configurators != null) {
            HttpClientCustomizer configurator = configurators.get(((BaseRequest) request).getAppPackage());
            if (configurator != null) {
                configurator.configure(okHttpClientBuilder);
            }
        }

        // Each timeout is the larger of the request timeout and the shared client's. A 2500 ms
        // request gets 15000 ms, and a 30000 ms request gets 30000 ms.
        int timeoutMs = request.getTimeoutMs();

        OkHttpClient clone = okHttpClientBuilder.readTimeout(Math.max(timeoutMs, okHttpClient.readTimeoutMillis()), TimeUnit.MILLISECONDS).connectTimeout(Math.max(timeoutMs, okHttpClient.connectTimeoutMillis()), TimeUnit.MILLISECONDS).writeTimeout(Math.max(timeoutMs, okHttpClient.writeTimeoutMillis()), TimeUnit.MILLISECONDS).build();
        okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();
        Map<String, String> headers = request.getHeaders();
        if(headers != null) {
            // Added headers go into this copy, not into the request's own map.
            headers = new HashMap<String, String>(headers);
            // Runs only when the request has a header map, and a copy of that map is changed. It
            // uses the HTTP DNS resolver if present, otherwise Dns.c. A failed lookup throws out
            // of performRequest.
            List<InetAddress> httpDnsList = (dnsByHttpDns != null ? dnsByHttpDns : Dns.SYSTEM).lookup(domain);

            // Only the first address is sent, as httpDNSIP, and a null first entry gives an empty
            // value.
            if(httpDnsList != null && !httpDnsList.isEmpty()) {
                InetAddress first = httpDnsList.get(0);
                headers.put("httpDNSIP", first == null ? "" : first.getHostAddress());
            }
            headers.put("data4-Sent-Millis", Long.toString(System.currentTimeMillis()));

            for (String name : headers.keySet()) {
                okHttpRequestBuilder.addHeader(name, headers.get(name));
            }
        }

        // These are added after the request's headers. addHeader appends, so a name present in
        // both maps is sent twice. additionalHeaders must not be null.
        for (String name : additionalHeaders.keySet()) {
            okHttpRequestBuilder.addHeader(name, additionalHeaders.get(name));
        }

        setConnectionParametersForRequest(okHttpRequestBuilder, request);
        // Method and body are set before the URL. The URL is read again from the request, not
        // taken from the parsed URL above.
        okhttp3.Request okHttpRequest = okHttpRequestBuilder.url(request.getUrl()).build();
        Response okHttpResponse;
        try {
            okHttpResponse = clone.newCall(okHttpRequest).execute();
        } catch (AssertionError e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            // A request that got no answer goes to the error reports with its request info.
            SentryReporter.reportResponse(okHttpRequest, 0, e.toString(), SentryRequestInfoBean.REQUEST_TYPE_JSON);
            throw e;
        }
        // An answer with a failing status goes to the error reports; a successful one is not kept.
        SentryReporter.reportRequest(okHttpResponse, SentryRequestInfoBean.REQUEST_TYPE_JSON);

        // The status line is built from the OkHttp protocol, code and message.
        BasicStatusLine responseStatus = new BasicStatusLine(toProtocolVersion(okHttpResponse.protocol()), okHttpResponse.code(), okHttpResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(toHttpEntity(okHttpResponse));
        Headers responseHeaders = okHttpResponse.headers();
        if(responseHeaders != null) {
            // Every response header is copied in order, repeats included, skipping any header with
            // a null name.
            int i = 0;

            for(int len = responseHeaders.size(); i < len; ++i) {
                String name = responseHeaders.name(i);
                String value = responseHeaders.value(i);
                if(name != null) {
                    response.addHeader(new BasicHeader(name, value));
                }
            }
        }

        return response;
    }

    /**
     * The entity wraps the live body stream without reading it, so the body is consumed later by
     * whoever reads the entity. A length of -1 means unknown.
     */
    protected static HttpEntity toHttpEntity(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));
        if(body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }

        return entity;
    }

    /**
     * Codes follow Volley's Request.Method. -1 is the old GET-or-POST form: it posts only when
     * getPostBody is non-null and otherwise leaves the builder's default GET. Codes 0 to 7 are
     * GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE and PATCH.
     */
    protected static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request) throws IOException, AuthFailureError {
        switch(request.getMethod()) {
            case -1:
                byte[] postBody = request.getPostBody();
                if(postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case 0:
                builder.get();
                break;
            case 1:
                builder.post(createRequestBody(request));
                break;
            case 2:
                builder.put(createRequestBody(request));
                break;
            case 3:
                builder.delete();
                break;
            case 4:
                builder.head();
                break;
            case 5:
                builder.method("OPTIONS", null);
                break;
            case 6:
                builder.method("TRACE", null);
                break;
            case 7:
                builder.patch(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

    }

    /**
     * A null body from the request gives an empty RequestBody.
     */
    private static RequestBody createRequestBody(Request r) throws AuthFailureError {
        byte[] body = r.getBody();
        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body == null ? new byte[0] : body);
    }

    /**
     * SPDY_3 is reported as SPDY 3.1. Protocols not listed fall through to the error below.
     */
    protected static ProtocolVersion toProtocolVersion(Protocol protocol) {

        switch (protocol){
            case SPDY_3:
                return new ProtocolVersion("SPDY",3,1);
            case HTTP_2:
                return new ProtocolVersion("HTTP",2,0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP",1,1);
            case HTTP_1_0:
                return new ProtocolVersion("HTTP",1,0);

        }

        throw new IllegalAccessError("Unkwown protocol");
    }

}
