/*
 * Wraps the platform's HTTP endpoints in static methods that build a form or query map with params
 * and send it through one lazily built Retrofit service with get, post or upload. Each queued call
 * ends in enqueue, which parses the body with Gson into the callback's declared type and maps each
 * kind of failure to a code. Every request passes an OkHttp interceptor that adds a channel header
 * and, only for the base address's host and the news list's host, the stored token and userId. The
 * service is shared static state that reset drops, so the next call rebuilds it on the current
 * base address. request only builds a call for a web page and leaves running it to the caller.
 */
package com.netease.mint.platform.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomList;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomRankInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomUserListInfo;
import com.netease.mint.platform.data.bean.bussiness.LoginUserInfo;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.bussiness.ShareInfoPackBean;
import com.netease.mint.platform.data.bean.bussiness.UserInfoCard;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.data.bean.liveroombean.ActivityListBean;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.bean.liveroombean.NewsListBean;
import com.netease.mint.platform.data.bean.liveroombean.response.ChatMsgResponse;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.data.bean.liveroombean.response.GiftResponse;
import com.netease.mint.platform.data.bean.liveroombean.response.MsgManageResponse;
import com.netease.mint.platform.data.bean.liveroombean.response.MsgShareResponse;
import com.netease.mint.platform.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * 直播平台的接口。每个请求异步发出，结果在主线程交给 ResponseCallback：
 * 服务器的返回解析为回调声明的类型后交给 onSuccess；网络失败（code -1）、HTTP 错误（HTTP 状态码）
 * 与无法解析的返回（code -2）交给 onFailure。发往本平台接口的请求带上当前的登录凭证。
 */
public class NetworkApi {
    /**
     * One shared Gson instance parses every response body handed to enqueue.
     */
    private static final Gson gson = new Gson();
    /**
     * Built on first use by service() and cleared by reset(); both are synchronized on the class,
     * so they never race over this field.
     */
    private static ApiService service;

    /**
     * Synchronized so that two threads asking at once share one client rather than each building
     * its own.
     */
    private static synchronized ApiService service() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Works on a copy of the outgoing request; header() below replaces any header
                    // of the same name rather than adding a second one.
                    Request.Builder builder = chain.request().newBuilder();
                    AccessTokenManager manager = AccessTokenManager.getInstance();
                    // The login goes only to the platform's own hosts, not to another host a web page names.
                    String host = chain.request().url().host();
                    boolean own = host.equals(HttpUrl.parse(ApiConfig.getBaseUrl()).host())
                            || host.equals(HttpUrl.parse(UrlConstants.NEWS_LIST_URL).host());
                    // token and userId are checked separately, so a login that has only one of
                    // them still sends that one.
                    if (own && StringUtils.isNotEmpty(manager.getAccessToken())) {
                        builder.header("token", manager.getAccessToken());
                    }
                    if (own && StringUtils.isNotEmpty(manager.getUserId())) {
                        builder.header("userId", manager.getUserId());
                    }
                    // Unlike the login headers, the channel header goes to every host, including
                    // hosts a web page names.
                    builder.header("channel", AppConfig.getChannelType().name());
                    return chain.proceed(builder.build());
                }
            }).build();
            // The base address is read only here, so changing it later has no effect until reset()
            // drops this service.
            service = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getBaseUrl())
                    .client(client)
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /** Drops the client, so the next request is built on the current base address. */
    static synchronized void reset() {
        service = null;
    }

    /**
     * Turns alternating key and value arguments into a string map. A null value drops its pair,
     * and a trailing key with no value is ignored, e.g. params("roomId", 5, "token", null, "x")
     * gives {roomId=5}. Numbers and booleans become their String.valueOf text, so isSDK true is
     * sent as "true".
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return map;
    }

    /**
     * Both helpers return the call that enqueue has already queued; among the endpoint methods,
     * only enterRoom passes it on to its caller.
     */
    private static <T> Call<ResponseBody> get(String path, Map<String, String> query, ResponseCallback<T> callback) {
        return enqueue(service().get(path, query), callback);
    }

    private static <T> Call<ResponseBody> post(String path, Map<String, String> fields, ResponseCallback<T> callback) {
        return enqueue(service().post(path, fields), callback);
    }

    /**
     * Queues the call at once and returns it so that the caller can cancel it; a cancelled call
     * that then fails reports nothing to the callback.
     */
    private static <T> Call<ResponseBody> enqueue(Call<ResponseBody> call, final ResponseCallback<T> callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A null callback still sends the request; its answer is simply dropped.
                if (callback == null) {
                    return;
                }
                // HTTP errors report their status code, e.g. a 404 gives onFailure(message, 404).
                // A successful status that has no body is reported the same way, with its own
                // code.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(response.message(), response.code());
                    return;
                }
                T data;
                try {
                    // string() reads the whole body. The target type comes from the callback, so
                    // this one path serves every response bean.
                    data = gson.fromJson(response.body().string(), callback.getResponseType());
                } catch (Exception e) {
                    // A body that cannot be read or parsed reports code -2 with the exception's
                    // message.
                    callback.onFailure(e.getMessage(), -2);
                    return;
                }
                // onSuccess runs after the try block, so an exception thrown inside it is not
                // turned into a -2 failure.
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call ends here without any callback, which is how a dropped
                // enterRoom call goes silent.
                if (callback != null && !call.isCanceled()) {
                    // When an app context is set, the caller gets a fixed network tip; without
                    // one, it gets the throwable's own message.
                    String message = AppConfig.getAppContext() == null ? t.getMessage()
                            : AppConfig.getAppContext().getString(R.string.mint_net_work_un_available_tips);
                    callback.onFailure(message, -1);
                }
            }
        });
        return call;
    }

    //################ 登录 ################

    public static void requestAccessToken(String userId, String accountName, String loginType, String sessionId, String accessKey,
                                          ResponseCallback<AccessTokenBean> callback) {
        // Null arguments are left out of the form by params rather than sent as the text null.
        post("api/user/accessToken", params("userId", userId, "accountName", accountName, "loginType", loginType,
                "sessionId", sessionId, "accessKey", accessKey), callback);
    }

    public static void requestLoginUserInfo(ResponseCallback<LoginUserInfo> callback) {
        get("api/user/loginUserInfo", params(), callback);
    }

    //################ 直播间 ################

    public static void getLiveRoomList(int pageNumber, int pageSize, ResponseCallback<LiveRoomList> callback) {
        get("api/room/list", params("pageNumber", pageNumber, "pageSize", pageSize), callback);
    }

    /** Enters the room as audience; the call is returned so the caller can drop it. */
    public static Call<ResponseBody> enterRoom(String roomId, ResponseCallback<AudienceLiveRoomInfo> callback) {
        // Returning the queued call lets the caller cancel it, e.g. on leaving before the answer
        // comes; the failure callback is then suppressed.
        return post("api/room/enter", params("roomId", roomId), callback);
    }

    public static void liveRoomUserExit(String token, String roomId, ResponseCallback<BaseBean> callback) {
        // token travels here as a form field as well as in any token header that the interceptor
        // adds.
        post("api/room/exit", params("token", token, "roomId", roomId), callback);
    }

    public static void userExitRoom(String token, String roomId, ResponseCallback<BaseBean> callback) {
        // Sends the same request as liveRoomUserExit under another name.
        liveRoomUserExit(token, roomId, callback);
    }

    public static void reportRoomStay(int roomId, long seconds, ResponseCallback<BaseBean> callback) {
        // The seconds value is sent under the field name duration.
        post("api/room/stay", params("roomId", roomId, "duration", seconds), callback);
    }

    public static void sendHeartBeat(ResponseCallback<BaseBean> callback) {
        // Sends an empty form; the only identity it carries is in the interceptor's headers.
        post("api/room/heartBeat", params(), callback);
    }

    public static void getLiveRoomUserList(String roomId, ResponseCallback<LiveRoomUserListInfo> callback) {
        get("api/room/userList", params("roomId", roomId), callback);
    }

    public static void getLiveRoomRank(int type, int roomId, ResponseCallback<LiveRoomRankInfo> callback) {
        get("api/room/rank", params("type", type, "roomId", roomId), callback);
    }

    public static void getActivityList(ResponseCallback<ActivityListBean> callback) {
        get("api/room/activityList", params(), callback);
    }

    public static void sendChatMessage(String roomId, String content, int msgType, ResponseCallback<ChatMsgResponse> callback) {
        post("api/room/chat", params("roomId", roomId, "content", content, "msgType", msgType), callback);
    }

    public static void getLiveEndRecommend(long roomId, ResponseCallback<LiveEndRecommend> callback) {
        get("api/room/recommend", params("roomId", roomId), callback);
    }

    /** The news client's list of live rooms. */
    public static void getNewsList(ResponseCallback<NewsListBean> callback) {
        get(UrlConstants.NEWS_LIST_URL, params(), callback);
    }

    public static void fetchAnchorStopPlay(ResponseCallback<AnchorStopPlayBean> callback) {
        get("api/anchor/stopPlay", params(), callback);
    }

    public static void deleteReplay(long replayId, ResponseCallback<CommonBean> callback) {
        post("api/anchor/replay/delete", params("replayId", replayId), callback);
    }

    //################ 礼物 ################

    public static void getGiftList(String roomId, boolean isSDK, ResponseCallback<GiftListBean> callback) {
        get("api/gift/list", params("roomId", roomId, "isSDK", isSDK), callback);
    }

    public static void sendGift(int roomId, long giftId, int num, int combo, ResponseCallback<GiftResponse> callback) {
        post("api/gift/send", params("roomId", roomId, "giftId", giftId, "num", num, "combo", combo), callback);
    }

    //################ 分享 ################

    public static void getShareInfo(int roomId, int shareType, ResponseCallback<ShareInfoPackBean> callback) {
        get("api/share/info", params("roomId", roomId, "shareType", shareType), callback);
    }

    public static void sendShareMessage(int roomId, String sharePosition, ResponseCallback<MsgShareResponse> callback) {
        post("api/share/message", params("roomId", roomId, "sharePosition", sharePosition), callback);
    }

    public static void reportShare(int roomId, ResponseCallback<MsgShareResponse> callback) {
        post("api/share/report", params("roomId", roomId), callback);
    }

    //################ 用户 ################

    public static void followAnchor(String userId, ResponseCallback<FollowAnchorResponse> callback) {
        post("api/user/follow", params("userId", userId), callback);
    }

    public static void unfollowAnchor(String userId, ResponseCallback<BaseBean> callback) {
        post("api/user/unfollow", params("userId", userId), callback);
    }

    /**
     * The user being looked at is sent as targetUserId, while the caller's own id travels in the
     * userId header, so the two never collide; the calls below keep the same split.
     */
    public static void getUserInfoCard(long roomId, String userId, ResponseCallback<UserInfoCard> callback) {
        get("api/user/infoCard", params("roomId", roomId, "targetUserId", userId), callback);
    }

    public static void reportUser(String reportType, String userId, ResponseCallback<BaseBean> callback) {
        post("api/user/report", params("reportType", reportType, "targetUserId", userId), callback);
    }

    public static void setManager(String userId, ResponseCallback<MsgManageResponse> callback) {
        post("api/room/manager/set", params("targetUserId", userId), callback);
    }

    public static void removeManager(String userId, ResponseCallback<MsgManageResponse> callback) {
        post("api/room/manager/remove", params("targetUserId", userId), callback);
    }

    public static void shutup(long roomId, String userId, ResponseCallback<MsgManageResponse> callback) {
        post("api/room/shutup", params("roomId", roomId, "targetUserId", userId), callback);
    }

    public static void cancelShutup(long roomId, String userId, ResponseCallback<MsgManageResponse> callback) {
        post("api/room/shutup/cancel", params("roomId", roomId, "targetUserId", userId), callback);
    }

    /** Uploads an image file; the answer names where it is kept. */
    public static void uploadFile(String path, UploadFileType type, ResponseCallback<NetFileInfo> callback) {
        // The file is not opened here. OkHttp reads its bytes while writing the body, so a missing
        // file ends in the failure callback with code -1.
        File file = new File(path);
        // Whatever the file holds, the part is labelled image/jpeg, under the form name file and
        // with the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // The upload type is sent as a plain-text part beside the file.
        enqueue(service().upload("api/file/upload", RequestBody.create(MediaType.parse("text/plain"), type.getType()), part), callback);
    }

    //################ 网页代发请求 ################

    /**
     * A request a web page asks the client to send, GET or POST, with the page's data as the query
     * or the form. The caller runs the returned call and reads the raw answer.
     */
    public static Call<ResponseBody> request(String method, String url, JsonObject data) {
        // Flattens the page's JSON into strings: primitives give their own text, and objects and
        // arrays give their JSON. For example, {"a":1,"b":[2,3]} gives a="1" and b="[2,3]", and a
        // JSON null gives the text null.
        Map<String, String> map = new HashMap<>();
        if (data != null) {
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        // A null method means GET. Any method other than GET or POST, in any letter case, throws
        // instead of sending.
        if (method == null || "GET".equalsIgnoreCase(method)) {
            // The call is only built, not queued, so neither the Gson parsing nor the error codes
            // of enqueue apply; the interceptor's host check still does.
            return service().get(url, map);
        }
        if ("POST".equalsIgnoreCase(method)) {
            return service().post(url, map);
        }
        throw new IllegalArgumentException("unsupported method " + method);
    }
}
