/*
 * Implements the live-room calls by building Volley ApiRequest objects and queuing them with
 * VolleyManager. Each request method first checks its key input and returns without sending
 * anything when that input is empty or null. Otherwise it builds the URL and the query or form
 * parameters and wires the caller's listener and request tag where given. It also marks the
 * request with this repository as its cancel tag, so cancelAll can drop every pending request at
 * once. The private builders turn RoomUser, NameCount and RoomMessageContent into RequestParam
 * lists and skip blank fields, so absent values are never sent.
 */
package com.netease.newsreader.newarch.live.studio.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveUserCount;
import com.netease.newsreader.newarch.live.studio.data.bean.MessageData;
import com.netease.newsreader.newarch.live.studio.data.bean.VoteCountData;
import com.netease.newsreader.newarch.live.studio.data.message.NameCount;
import com.netease.newsreader.newarch.live.studio.data.message.RoomMessageContent;
import com.netease.newsreader.newarch.live.studio.data.message.RoomUser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.request.RequestFactory2;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomRepository implements LiveRoomApi {

    @Override
    public void getLivePage(String liveId, ResponseListener<LivePageData> apiListener, int requestTag) {
        // An empty or null liveId queues nothing and the listener is never called, so callers get
        // no error for it.
        if (!TextUtils.isEmpty(liveId)) {
            // The live id is substituted into the liveAllUrl format string.
            String url = String.format(ApiUrls.liveAllUrl, liveId);
            ApiRequest<LivePageData> apiRequest = new ApiRequest<>(RequestFactory.get(url, (List<RequestParam>) null), LivePageData.class);
            apiRequest.setResponseListener(apiListener);
            apiRequest.setRequestTag(requestTag);
            // Tagging the request with this repository ties it to cancelAll, which cancels by the
            // same tag.
            apiRequest.setCancelTag(this);
            VolleyManager.addRequest(apiRequest);
        }
    }

    @Override
    public void getLiveRoom(String liveId, ResponseListener<LiveRoomData> apiListener, int requestTag) {
        if (!TextUtils.isEmpty(liveId)) {
            // Same flow as getLivePage, but it uses liveUrl and parses the response into
            // LiveRoomData.
            String url = String.format(ApiUrls.liveUrl, liveId);
            ApiRequest<LiveRoomData> apiRequest = new ApiRequest<>(RequestFactory.get(url, (List<RequestParam>) null), LiveRoomData.class);
            apiRequest.setResponseListener(apiListener);
            apiRequest.setRequestTag(requestTag);
            apiRequest.setCancelTag(this);
            VolleyManager.addRequest(apiRequest);
        }
    }

    @Override
    public void getChatRoomRoute(RoomUser roomUser, ResponseListener<ChatRoomRouteData> apiListener, int requestTag) {
        if (null != roomUser) {
            // The route lookup sends only the user's non-blank identity fields and topic fields as
            // query parameters.
            List<RequestParam> params = buildUserParams(roomUser);
            String url = ApiUrls.routeRoomUrl;
            ApiRequest<ChatRoomRouteData> request = new ApiRequest<>(RequestFactory.get(url, params), ChatRoomRouteData.class);
            request.setResponseListener(apiListener);
            request.setRequestTag(requestTag);
            request.setCancelTag(this);
            VolleyManager.addRequest(request);
        }
    }

    @Override
    public void enterRoom(RoomUser roomUser, int startIndex, ResponseListener<ChatRoomData> apiListener, int requestTag) {
        if (null != roomUser) {
            List<RequestParam> params = new ArrayList<>();
            // start goes first, followed by the user and topic parameters. For example, startIndex
            // 20 with a user that has only an id and a topic name gives start=20, userid, topicid.
            params.add(new RequestParam("start", String.valueOf(startIndex)));
            List<RequestParam> userParams = buildUserParams(roomUser);
            params.addAll(userParams);
            String url = ApiUrls.chatLogUrl;
            ApiRequest<ChatRoomData> request = new ApiRequest<>(RequestFactory.get(url, params), ChatRoomData.class);
            request.setResponseListener(apiListener);
            request.setRequestTag(requestTag);
            request.setCancelTag(this);
            VolleyManager.addRequest(request);
        }
    }

    @Override
    public void getUserCount(String liveId, ResponseListener<LiveUserCount> apiListener, int requestTag) {
        // hasText is the gate here; a blank id queues nothing.
        if (LiveValueUtils.hasText(liveId)) {
            String url = String.format(ApiUrls.partakeCountUrl, liveId);
            ApiRequest<LiveUserCount> request = new ApiRequest<>(RequestFactory.get(url, (List<RequestParam>) null), LiveUserCount.class);
            request.setResponseListener(apiListener);
            request.setRequestTag(requestTag);
            request.setCancelTag(this);
            VolleyManager.addRequest(request);
        }
    }

    @Override
    public void getVoteCounts(String liveId, ResponseListener<List<VoteCountData>> apiListener, int requestTag) {
        if (LiveValueUtils.hasText(liveId)) {
            // A custom parser is needed because the response is a JSON array and
            // List<VoteCountData> cannot be passed as a Class. The anonymous TypeToken subclass
            // keeps the full generic type for Gson.
            ApiRequest<List<VoteCountData>> apiRequest = new ApiRequest<>(RequestFactory2.createVoteInfoRequest(liveId), new ResponseParser<List<VoteCountData>>() {
                @Override
                public List<VoteCountData> parse(String s) {
                    return toVoteCounts(s);
                }

                public List<VoteCountData> toVoteCounts(String s) {
                    return JsonUtils.fromJson(s, new TypeToken<List<VoteCountData>>() {
                    });
                }
            });
            apiRequest.setResponseListener(apiListener);
            apiRequest.setRequestTag(requestTag);
            apiRequest.setCancelTag(this);
            VolleyManager.addRequest(apiRequest);
        }
    }

    @Override
    public void sendMessage(RoomMessageContent messageContent, NameCount topic, ResponseListener<MessageData> apiListener, int requestTag) {
        // Only a null content is rejected; a null topic just adds no topic parameters.
        if (LiveValueUtils.isNotNull(messageContent)) {
            List<RequestParam> params = new ArrayList<>();
            // The message fields come before topicid and roomid in the body, including any quoted
            // message's fields under quote-prefixed keys.
            params.addAll(buildMessageParams(messageContent, false));
            params.addAll(buildTopicParams(topic));
            String url = ApiUrls.chatUrl;
            // Unlike the read calls, the message is sent as a POST.
            ApiRequest<MessageData> apiRequest = new ApiRequest<>(RequestFactory.post(url, params), MessageData.class);
            apiRequest.setResponseListener(apiListener);
            apiRequest.setRequestTag(requestTag);
            apiRequest.setCancelTag(this);
            VolleyManager.addRequest(apiRequest);
        }
    }

    @Override
    public void cancelAll() {
        // Cancels every request queued by this instance, pings included, because all of them carry
        // this object as their cancel tag.
        VolleyManager.cancelAll(this);
    }

    @Override
    public void ping(String liveId) {
        if (LiveValueUtils.hasText(liveId)) {
            // Fire-and-forget: no listener or request tag is set, only the cancel tag.
            ApiRequest<Object> apiRequest = new ApiRequest<>(RequestFactory2.createRoomRequest(liveId), new PassThroughParser());
            apiRequest.setCancelTag(this);
            VolleyManager.addRequest(apiRequest);
        }
    }

    /**
     * Returns an empty list for a null user, so callers can addAll without a check. userid,
     * nickname and avatar are each added only when they have text, and then the user's topic
     * parameters are appended.
     */
    private List<RequestParam> buildUserParams(RoomUser roomUser) {
        List<RequestParam> params = new ArrayList<>();
        if (LiveValueUtils.isNotNull(roomUser)) {
            String userId = roomUser.getUserId();
            String nickName = roomUser.getNickname();
            String avatar = roomUser.getAvatar();
            if (LiveValueUtils.hasText(userId)) {
                RequestParam param = new RequestParam("userid", userId);
                params.add(param);
            }
            if (LiveValueUtils.hasText(nickName)) {
                RequestParam param = new RequestParam("nickname", nickName);
                params.add(param);
            }
            if (LiveValueUtils.hasText(avatar)) {
                RequestParam param = new RequestParam("avatar", avatar);
                params.add(param);
            }
            List<RequestParam> topicParams = buildTopicParams(roomUser.getTopic());
            params.addAll(topicParams);
        }
        return params;
    }

    /**
     * Maps a NameCount onto the topic keys: its name becomes topicid and its count, when positive,
     * becomes roomid. For example, name abc and count 12 give topicid=abc and roomid=12; a count
     * of 0 or below sends only topicid.
     */
    private List<RequestParam> buildTopicParams(NameCount nameCount) {
        List<RequestParam> params = new ArrayList<>();
        if (LiveValueUtils.isNotNull(nameCount)) {
            String topicId = nameCount.getName();
            int count = nameCount.getCount();
            if (LiveValueUtils.hasText(topicId)) {
                RequestParam param = new RequestParam("topicid", topicId);
                params.add(param);
            }
            if (count > 0) {
                RequestParam param = new RequestParam("roomid", String.valueOf(count));
                params.add(param);
            }
        }
        return params;
    }

    /**
     * Adds one key for each non-blank field, prefixing the keys with quote when describing a
     * quoted message. Images, news, album, audio and video are first serialized to JSON text.
     */
    private List<RequestParam> buildMessageParams(RoomMessageContent messageContent, boolean quote) {
        List<RequestParam> params = new ArrayList<>();
        if (LiveValueUtils.isNotNull(messageContent)) {
            String userId = messageContent.getUserId();
            String nickName = messageContent.getUserName();
            String avatar = messageContent.getAvatar();
            String type = messageContent.getType();
            String content = messageContent.getMessage();
            String images = JsonUtils.toJson(messageContent.getImages());
            String news = JsonUtils.toJson(messageContent.getNews());
            String album = JsonUtils.toJson(messageContent.getAlbum());
            String audio = JsonUtils.toJson(messageContent.getAudio());
            String video = JsonUtils.toJson(messageContent.getVideo());
            String tag = messageContent.getPkTag();

            if (LiveValueUtils.hasText(userId)) {
                RequestParam param = new RequestParam(quote ? "quoteuserid" : "userid", userId);
                params.add(param);
            }
            if (LiveValueUtils.hasText(nickName)) {
                RequestParam param = new RequestParam(quote ? "quotenickname" : "nickname", nickName);
                params.add(param);
            }
            if (LiveValueUtils.hasText(avatar)) {
                RequestParam param = new RequestParam(quote ? "quoteavatar" : "avatar", avatar);
                params.add(param);
            }
            if (LiveValueUtils.hasText(type)) {
                RequestParam param = new RequestParam(quote ? "quotetype" : "type", type);
                params.add(param);
            }
            if (LiveValueUtils.hasText(content)) {
                RequestParam param = new RequestParam(quote ? "quotemsg" : "msg", content);
                params.add(param);
            }
            if (LiveValueUtils.hasText(images)) {
                RequestParam param = new RequestParam(quote ? "quoteimages" : "images", images);
                params.add(param);
            }
            if (LiveValueUtils.hasText(news)) {
                RequestParam param = new RequestParam(quote ? "quotenews" : "news", news);
                params.add(param);
            }
            if (LiveValueUtils.hasText(album)) {
                RequestParam param = new RequestParam(quote ? "quotealbum" : "album", album);
                params.add(param);
            }
            if (LiveValueUtils.hasText(audio)) {
                RequestParam param = new RequestParam(quote ? "quoteaudio" : "audio", audio);
                params.add(param);
            }
            if (LiveValueUtils.hasText(video)) {
                RequestParam param = new RequestParam(quote ? "quotevideo" : "video", video);
                params.add(param);
            }
            if (LiveValueUtils.hasText(tag)) {
                RequestParam param = new RequestParam(quote ? "quotetag" : "tag", tag);
                params.add(param);
            }

            // Recurses on the quoted message with quote set; when there is no quote the call
            // returns an empty list, which ends the recursion.
            params.addAll(buildMessageParams(messageContent.getQuote(), true));
        }
        return params;
    }
}
