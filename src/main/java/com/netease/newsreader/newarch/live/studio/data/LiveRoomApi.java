/*
 * Declares the live-room network calls: loading the live page and room details, resolving the
 * chat-room route, entering a room from a chat-log start index, reading user and vote counts,
 * pinging a room and posting a message. Every call except ping and cancelAll reports back through
 * a ResponseListener and carries an int request tag. cancelAll is the single call for dropping
 * requests that are still pending.
 */
package com.netease.newsreader.newarch.live.studio.data;

import com.netease.newsreader.framework.net.request.ResponseListener;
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

import java.util.List;

public interface LiveRoomApi {

    void getLivePage(String liveId, ResponseListener<LivePageData> apiListener, int requestTag);

    void getLiveRoom(String liveId, ResponseListener<LiveRoomData> apiListener, int requestTag);

    void getChatRoomRoute(RoomUser roomUser, ResponseListener<ChatRoomRouteData> apiListener, int requestTag);

    /**
     * startIndex is the chat-log position the returned messages begin from.
     */
    void enterRoom(RoomUser roomUser, int startIndex, ResponseListener<ChatRoomData> apiListener, int requestTag);

    void getUserCount(String liveId, ResponseListener<LiveUserCount> apiListener, int requestTag);

    void getVoteCounts(String liveId, ResponseListener<List<VoteCountData>> apiListener, int requestTag);

    /**
     * Takes no listener, so callers get neither a result nor an error from it.
     */
    void ping(String liveId);

    void sendMessage(RoomMessageContent content, NameCount topic, ResponseListener<MessageData> apiListener, int requestTag);

    void cancelAll();
}
