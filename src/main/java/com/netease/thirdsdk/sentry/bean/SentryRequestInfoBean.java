/*
 * Collects one HTTP exchange together with app, device, network and location details into flat
 * fields, then turns the whole object into JSON for Sentry through JsonUtils. A caller creates an
 * empty instance and calls one build overload. The one-argument form handles a normal JSON
 * response, and the four-argument form handles a failed request; both pass through the
 * three-argument build, which does all the filling. That method prefers the request carried by the
 * response, adds trace query parameters to the URL, reads headers and timing headers, and then
 * fills the device info. Any exception is printed, and the fields filled up to that point keep
 * their values.
 */
package com.netease.thirdsdk.sentry.bean;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.net.NetUtils;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http 请求信息
 */
public class SentryRequestInfoBean implements ISentryModelBean {

    /**
     * Request type passed to build. Only REQUEST_TYPE_IMG changes behaviour, by adding ntes-tag to
     * the recorded URL; every other value, null included, appends only the trace id.
     */
    public static final String REQUEST_TYPE_JSON = "json";
    public static final String REQUEST_TYPE_IMG = "img";
    public static final String REQUEST_TYPE_VIDEO_STREAM = "video_stream";

    // 内容长度上限(1M)
    public static final long CONTENT_TYPE_LENGHT_MAX = 1024 * 1024;

    private static final String TAG = SentryRequestInfoBean.class.getName();

    /**
     * 数据生成的毫秒时间戳
     */
    private long f_data_times_stamp;    // 数据生成的毫秒时间戳

    /**
     * 上报人(所属用户)
     */
    private String f_userId;    // 登录用户

    /**
     * App基础信息
     */
    private String f_packageName;     // 包名
    private int f_appVCode;           // 版本号
    private String f_appVName;        // 版本名
    private String f_channelId;

    /**
     * 设备信息
     */
    private int f_OSVersion;       // 系统版本
    private String f_phoneModel;       // phone模型
    private String f_phoneManufacturer;// 手机制造商
    private String f_imei;              // IMEI
    private String f_macAddress;        //MAC
    private String f_netType;           // 网络类型
    private String f_operatorName;      // 运营商名称
    private String f_operatorCode;      // 运营商代码

    /**
     * 定位信息
     */
    private String f_locationInfo;       // 定位信息

    /**
     * HTTP请求信息
     */
    private String f_httpUrl;       //请求URI
    private String f_host;          //域名
    /**
     * build fills this from the URL's host part, which is whatever host string the URL holds, a
     * name or a literal address.
     */
    private String f_hostIP;        //host的IP地址
    private String f_requestType;   //请求类型
    private String f_method;        //请求方法
    private String f_httpParams;    //请求参数
    private String f_requestBody;      //请求Body的原始内容

    /**
     * Read from a request header named httpDNSIP, and only when the request has at least one
     * header.
     */
    private String f_httpDNSIP;
    private String f_userAgent;
    /**
     * OkHttp's Headers.toString, one "name: value" line per header.
     */
    private String f_headers;       //HTTP请求headers

    /**
     * Https响应数据
     */
    private int f_responseCode;       //HTTP状态码
    private String f_protocol;      //协议
    private String f_contentType;   //返回内容类型
    /**
     * build takes this and f_contentType from the request body, not the response; OkHttp reports
     * -1 when the body length is unknown.
     */
    private long f_contentLength;   //返回内容长度
    private String f_clientAddress; //client端IP地址
    private String f_remoteAddress; //server端IP地址
    /**
     * Raw Date response header, or "" when the header is absent.
     */
    private String f_responseDate;    //HTTP响应时间
    /**
     * Milliseconds, derived by build from the data4 timing headers; see the two timing steps in
     * build.
     */
    private long f_totalTime;     //请求耗时
    /**
     * Written only by the error overload of build or by the setter.
     */
    private String f_errorMsg; // 错误信息

    /**
     * All fields keep Java defaults until a build call fills them.
     */
    public SentryRequestInfoBean() {

    }

    /**
     * Passes no separate request, so the request comes from the response itself and the type is
     * always JSON; with a null response, only the device, app and user fields get filled.
     */
    public void build(Response response) {
        this.build(response, null, REQUEST_TYPE_JSON);
    }
    /**
     * build错误请求对象
     */
    public void build(Request request, int errorCode, String errorName, String requestType) {
        this.build(null, request, requestType);
        // 设置错误Code
        f_responseCode = errorCode;
        // 设置错误信息
        f_errorMsg = errorName;
    }

    /**
     * build 请求正常响应或者异常对象
     * @param response 响应
     * @param request 请求,response不为空时使用response中的请求
     * @param requestType 新的请求类型,因为{@link Response#request()}获取的Request就是发送的Request本身
     */
    public void build(Response response, Request request, String requestType) {
        // The whole fill runs in one try, so an exception stops it midway, with earlier fields set
        // and later ones unchanged.
        try {
            // The response's own request wins, so the request argument matters only when the
            // response is null or carries none.
            if (response != null && response.request() != null) {
                request = response.request();
            }

            f_data_times_stamp = System.currentTimeMillis();
            // Stored as passed, even when null; it also decides the URL rewrite below.
            f_requestType = requestType;

            f_userId = AccountModel.getUserId();
            f_netType = NetUtils.getNetworkType(BaseApplication.getInstance());

            // Request-side fields are filled only when a request is available; otherwise they keep
            // their previous values.
            if (request != null) {
                // HTTP请求信息
                if (REQUEST_TYPE_IMG.equals(requestType)) {
                    f_httpUrl = appendTraceParams(request.url().toString(), request.header("ntes-tag"), request.header("X-BD-Trace-Id"));
                } else {
                    f_httpUrl = appendTraceId(request.url().toString(),request.header("X-BD-Trace-Id"));
                }
                f_method = request.method();
                f_hostIP = request.url().host();
                Headers headers = request.headers();

                // With no headers at all, f_headers, f_httpDNSIP and f_userAgent are left as they
                // were.
                if (headers != null && headers.size() > 0) {
                    f_headers = headers.toString();
                    f_httpDNSIP = headers.get("httpDNSIP");
                    f_userAgent = headers.get("User-Agent");
                }

                // 请求的参数
                f_httpParams = request.url().query();

                // 请求的body内容
                if (request.body() != null) {
                    f_contentType = request.body().contentType().toString();
                    f_contentLength = request.body().contentLength();
                }
            }

            if (response != null) {

                // 响应的状态码
                f_responseCode = response.code();
                f_protocol = response.protocol().toString();

                String data = response.header("Date");
                // The header value is already a String; a missing Date header is stored as "".
                f_responseDate = data == null ? "" : data.toString();


                // Both headers must be non-empty: sent 1000 and received 1250 give 250 ms; if
                // either is missing, f_totalTime is not touched here.
                String sent = response.header("data4-Sent-Millis");
                String received = response.header("data4-Received-Millis");
                if (!TextUtils.isEmpty(sent) && !TextUtils.isEmpty(received)) {
                    f_totalTime = NumberUtils.parseLong(received) - NumberUtils.parseLong(sent);
                }
            }

            // Falls back when the response gave no time or a time of exactly 0: with the request's
            // sent header at 5000 and the clock at 5400, the result is 400 ms.
            if (f_totalTime == 0L && request != null) {
                // 响应中取不到时，用请求的发送时间计算
                String sent = request.header("data4-Sent-Millis");
                if (!TextUtils.isEmpty(sent)) {
                    f_totalTime = System.currentTimeMillis() - NumberUtils.parseLong(sent);
                }
            }

            // App and device fields are filled on every call, whichever of request and response
            // were present.
            f_packageName = SystemUtils.getPackageName();         //包名
            f_appVCode = SystemUtils.getAppVersionCode();            //版本号
            f_appVName = SystemUtils.getAppVersionName();            //版本名
            f_imei = SystemUtils.getDeviceId();
            f_macAddress = SystemUtils.getMacAddress();
            f_channelId = SystemUtils.getChannel();
            f_OSVersion = SystemUtils.getOsVersion();
            f_phoneModel = SystemUtils.getPhoneModel();
            f_phoneManufacturer = SystemUtils.getManufacturer();

            LocationInfo locationInfo = BaseApplication.getInstance().getLocationInfo();
            // Location is stored as its toString, or "" when the application has none.
            f_locationInfo = locationInfo == null ? "" : locationInfo.toString();

            f_clientAddress = SystemUtils.getLocalIpAddress();

            f_operatorName = SystemUtils.getOperatorName();  // 运营商名称
            f_operatorCode = SystemUtils.getOperatorCode();  // 运营商代码

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {
        // Serialization is left to JsonUtils with this whole object, so the output reflects
        // whatever the fields hold at call time.
        return JsonUtils.toJson(this);
    }

    /**
     * 为链接拼接需要的参数
     *
     * @param link 链接
     * @param tag  ntes-tag
     * @param id X-BD-Trace-Id
     * @return 拼接后的链接
     */
    private String appendTraceParams(String link, String tag,String id) {
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(tag)) {
            link = appendQueryParams(link, new String[]{"ntes-tag","X-BD-Trace-Id"}, new String[]{tag,id});
        }
        return link;
    }

    /**
     * 为链接拼接需要的参数
     *
     * @param link 链接
     * @param id X-BD-Trace-Id
     * @return 拼接后的链接
     */
    private String appendTraceId(String link, String id) {
        // Returns the link unchanged when either the link or the id is empty.
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(id)) {
            link = appendQueryParams(link, new String[]{"X-BD-Trace-Id"}, new String[]{id});
        }
        return link;
    }

    /**
     * 拼接参数
     *
     * @param link      link
     * @param tagKeys   参数key的数组
     * @param tagValues 参数value的数组
     * @return 拼接后的数据
     */
    private String appendQueryParams(String link, String[] tagKeys, String[]
            tagValues) {
        if (!TextUtils.isEmpty(link)) {
            StringBuilder sb = new StringBuilder(link);
            if (tagKeys != null && tagKeys.length > 0 && tagValues.length > 0) {
                // Takes the shorter length, so surplus keys or values are dropped: two keys with
                // one value append only the first pair.
                int size = tagKeys.length > tagValues.length ? tagValues.length :
                        tagKeys.length;
                StringBuilder param = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    String key = tagKeys[i];
                    String value = tagValues[i];
                    param.append(key).append("=").append(value);
                    if (i < size - 1) {
                        param.append("&");
                    }
                }
                String s = link;
                // A '?' anywhere after the first character means a query already exists, so the
                // new pairs join with '&'; otherwise '?' starts the query.
                if (s.indexOf("?") > 0) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                sb.append(param.toString());
            }

            link = sb.toString();
        }
        return link;
    }

    /**
     * Plain accessors for each field follow; build writes the fields directly rather than through
     * them.
     */
    public long getF_data_times_stamp() {
        return f_data_times_stamp;
    }

    public void setF_data_times_stamp(long f_data_times_stamp) {
        this.f_data_times_stamp = f_data_times_stamp;
    }

    public String getF_userId() {
        return f_userId;
    }

    public void setF_userId(String f_userId) {
        this.f_userId = f_userId;
    }

    public String getF_packageName() {
        return f_packageName;
    }

    public void setF_packageName(String f_packageName) {
        this.f_packageName = f_packageName;
    }

    public int getF_appVCode() {
        return f_appVCode;
    }

    public void setF_appVCode(int f_appVCode) {
        this.f_appVCode = f_appVCode;
    }

    public String getF_appVName() {
        return f_appVName;
    }

    public void setF_appVName(String f_appVName) {
        this.f_appVName = f_appVName;
    }

    public String getF_channelId() {
        return f_channelId;
    }

    public void setF_channelId(String f_channelId) {
        this.f_channelId = f_channelId;
    }

    public int getF_OSVersion() {
        return f_OSVersion;
    }

    public void setF_OSVersion(int f_OSVersion) {
        this.f_OSVersion = f_OSVersion;
    }

    public String getF_phoneModel() {
        return f_phoneModel;
    }

    public void setF_phoneModel(String f_phoneModel) {
        this.f_phoneModel = f_phoneModel;
    }

    public String getF_phoneManufacturer() {
        return f_phoneManufacturer;
    }

    public void setF_phoneManufacturer(String f_phoneManufacturer) {
        this.f_phoneManufacturer = f_phoneManufacturer;
    }

    public String getF_imei() {
        return f_imei;
    }

    public void setF_imei(String f_imei) {
        this.f_imei = f_imei;
    }

    public String getF_macAddress() {
        return f_macAddress;
    }

    public void setF_macAddress(String f_macAddress) {
        this.f_macAddress = f_macAddress;
    }

    public String getF_netType() {
        return f_netType;
    }

    public void setF_netType(String f_netType) {
        this.f_netType = f_netType;
    }

    public String getF_operatorName() {
        return f_operatorName;
    }

    public void setF_operatorName(String f_operatorName) {
        this.f_operatorName = f_operatorName;
    }

    public String getF_operatorCode() {
        return f_operatorCode;
    }

    public void setF_operatorCode(String f_operatorCode) {
        this.f_operatorCode = f_operatorCode;
    }

    public String getF_httpUrl() {
        return f_httpUrl;
    }

    public void setF_httpUrl(String f_httpUrl) {
        this.f_httpUrl = f_httpUrl;
    }

    public String getF_host() {
        return f_host;
    }

    public void setF_host(String f_host) {
        this.f_host = f_host;
    }

    public String getF_hostIP() {
        return f_hostIP;
    }

    public void setF_hostIP(String f_hostIP) {
        this.f_hostIP = f_hostIP;
    }

    public String getF_requestType() {
        return f_requestType;
    }

    public void setF_requestType(String f_requestType) {
        this.f_requestType = f_requestType;
    }

    public String getF_method() {
        return f_method;
    }

    public void setF_method(String f_method) {
        this.f_method = f_method;
    }

    public String getF_httpParams() {
        return f_httpParams;
    }

    public void setF_httpParams(String f_httpParams) {
        this.f_httpParams = f_httpParams;
    }

    public String getF_requestBody() {
        return f_requestBody;
    }

    public void setF_requestBody(String f_requestBody) {
        this.f_requestBody = f_requestBody;
    }

    public String getF_userAgent() {
        return f_userAgent;
    }

    public void setF_userAgent(String f_userAgent) {
        this.f_userAgent = f_userAgent;
    }

    public String getF_headers() {
        return f_headers;
    }

    public void setF_headers(String f_headers) {
        this.f_headers = f_headers;
    }

    public int getF_responseCode() {
        return f_responseCode;
    }

    public void setF_responseCode(int f_responseCode) {
        this.f_responseCode = f_responseCode;
    }

    public String getF_protocol() {
        return f_protocol;

    }

    public void setF_protocol(String f_protocol) {
        this.f_protocol = f_protocol;
    }


    public String getF_contentType() {
        return f_contentType;
    }

    public void setF_contentType(String f_contentType) {
        this.f_contentType = f_contentType;
    }

    public long getF_contentLength() {
        return f_contentLength;
    }

    public void setF_contentLength(long f_contentLength) {
        this.f_contentLength = f_contentLength;
    }

    public String getF_clientAddress() {
        return f_clientAddress;
    }

    public void setF_clientAddress(String f_clientAddress) {
        this.f_clientAddress = f_clientAddress;
    }

    public String getF_remoteAddress() {
        return f_remoteAddress;
    }

    public void setF_remoteAddress(String f_remoteAddress) {
        this.f_remoteAddress = f_remoteAddress;
    }

    public String getF_responseDate() {
        return f_responseDate;
    }

    public void setF_responseDate(String f_responseDate) {
        this.f_responseDate = f_responseDate;
    }

    public String getF_httpDNSIP() {
        return f_httpDNSIP;
    }

    public void setF_httpDNSIP(String f_httpDNSIP) {
        this.f_httpDNSIP = f_httpDNSIP;
    }

    /**
     * 0 when neither the response timing nor the request fallback produced a value.
     */
    public long getF_totalTime() {
        return f_totalTime;
    }

    public void setF_totalTime(long f_totalTime) {
        this.f_totalTime = f_totalTime;
    }

    public String getF_locationInfo() {
        return f_locationInfo;
    }

    public void setF_locationInfo(String f_locationInfo) {
        this.f_locationInfo = f_locationInfo;
    }

    /**
     * null unless the error overload of build or this setter assigned it.
     */
    public String getF_errorMsg() {
        return f_errorMsg;
    }

    public void setF_errorMsg(String f_errorMsg) {
        this.f_errorMsg = f_errorMsg;
    }
}
