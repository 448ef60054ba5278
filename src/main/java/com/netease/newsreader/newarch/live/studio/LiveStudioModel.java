/*
 * Fetches and polls a live room's data through LiveRoomApi, tagging each request with an int type
 * that ResponseCallback passes to dispatch. dispatch fans each result out to every ModelListener
 * and then saves ids into RoomParams: the vote id, the room and topic ids, and the last message
 * id. Later requests, the poll tasks and sendMessage read those ids. Polling runs as Runnables
 * posted on a Handler, and login, logout and profile changes trigger a route reload. release stops
 * posted tasks, cancels requests, unregisters the account listener and drops the listeners.
 */
package com.netease.newsreader.newarch.live.studio;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.data.LiveRoomApi;
import com.netease.newsreader.newarch.live.studio.data.LiveRoomRepository;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveUserCount;
import com.netease.newsreader.newarch.live.studio.data.bean.MessageData;
import com.netease.newsreader.newarch.live.studio.data.bean.VoteCountData;
import com.netease.newsreader.newarch.live.studio.data.message.NameCount;
import com.netease.newsreader.newarch.live.studio.data.message.RoomMessageContent;
import com.netease.newsreader.newarch.live.studio.data.message.RoomRequestParams;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.bean.BeanProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 直播间的数据请求和缓存
 */
public class LiveStudioModel {

    /**
     * A fixed id given to the constructor. params.topicId starts equal to it but can be replaced
     * by a route reply.
     */
    private String liveId;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the model must be
     * built on a Looper thread, and every posted task runs there.
     */
    private Handler handler;
    private LiveRoomApi dataSource;
    /**
     * A copy-on-write set lets a listener add or remove listeners while dispatch is iterating, and
     * it ignores duplicate registrations.
     */
    private CopyOnWriteArraySet<ModelListener> listeners;

    private String voteId;
    private RoomParams params;
    private AccountChangeListener accountListener;

    /**
     * Each task is created on its first schedule call and reused afterwards, which lets
     * removeCallbacks find the pending instance.
     */
    private Runnable roomTask;
    private Runnable voteTask;
    private Runnable chatTask;
    private Runnable onlineTask;

    public LiveStudioModel(@NonNull String id) {
        dataSource = new LiveRoomRepository();
        handler = new Handler();
        listeners = new CopyOnWriteArraySet<>();
        params = new RoomParams();
        params.topicId = id;
        liveId = id;
        accountListener = new AccountChangeListener();
        AccountModel.addAccountListener(accountListener);
    }

    public void addListener(ModelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Once handler and listeners are null, the schedule methods do nothing and dispatch drops any
     * late response.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dataSource != null) {
            dataSource.cancelAll();
        }
        if (accountListener != null) {
            AccountModel.removeAccountListener(accountListener);
            accountListener = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    void loadLivePage() {
        // The literal 1001 comes back as the type argument of the callback and selects the page
        // branch in dispatch. Each request method uses its own code, from 1001 to 1007.
        dataSource.getLivePage(liveId, new ResponseCallback<>(), 1001);
    }

    /**
     * Removes a pending run of the same task before posting, so only one run is ever queued. Calls
     * at t=0 and t=2000 with interval 5000 give a single run at t=7000. Tasks never repost
     * themselves, so polling continues only while something calls schedule again.
     */
    void scheduleRoomRefresh(long interval) {
        if (handler != null) {
            if (roomTask != null) {
                handler.removeCallbacks(roomTask);
            } else {
                roomTask = new LiveRoomTask();
            }
            handler.postDelayed(roomTask, interval);
        }
    }

    void loadRouteData() {
        // User fields are refreshed first so the route request reflects the current login state.
        // On the first call roomId is still 0, because only a route reply sets it.
        updateUserParams();
        RoomRequestParams params = new RoomRequestParams(new NameCount(liveId, this.params.roomId),
                this.params.userId, this.params.nickname, this.params.avatar);
        dataSource.getChatRoomRoute(params, new ResponseCallback(), 1003);
    }

    void scheduleChatRefresh(long interval) {
        if (handler != null) {
            if (chatTask != null) {
                handler.removeCallbacks(chatTask);
            } else {
                chatTask = new ChatRoomTask();
            }
            handler.postDelayed(chatTask, interval);
        }
    }

    void scheduleOnlineCount(long interval) {
        if (handler != null) {
            if (onlineTask != null) {
                handler.removeCallbacks(onlineTask);
            } else {
                onlineTask = new OnlineCountTask();
            }
            handler.postDelayed(onlineTask, interval);
        }
    }

    void scheduleVoteCount(long interval) {
        if (handler != null) {
            if (voteTask != null) {
                handler.removeCallbacks(voteTask);
            } else {
                voteTask = new VoteCountTask();
            }
            handler.postDelayed(voteTask, interval);
        }
    }

    void reportEntry() {
        dataSource.ping(liveId);
    }

    /**
     * 发送消息
     * @param message RoomMessageContent
     */
    void sendMessage(RoomMessageContent message) {
        // User fields come from params, which only updateUserParams fills (via loadRouteData), so
        // they stay null until the first route load.
        if (LiveValueUtils.isNotNull(message)) {
            message.setUserId(this.params.userId);
            message.setUserName(this.params.nickname);
            message.setAvatar(this.params.avatar);
            // Uses params.topicId rather than liveId, so it follows any topic id a route reply has
            // set.
            NameCount target = new NameCount(params.topicId, params.roomId);
            dataSource.sendMessage(message, target, new ResponseCallback(), 1007);
        }
    }

    /**
     * 更新用户信息, 未登录时清空
     */
    private void updateUserParams() {
        if (AccountModel.isLoggedIn()) {
            params.userId = LiveTextUtils.getEncryptedOrEmpty(AccountModel.getMainAccount());
            params.nickname = LiveTextUtils.removeAtSuffix(AccountModel.getNickName(BaseApplication.getInstance()));
            params.avatar = AccountModel.getHeadImg();

        } else {
            // Logged-out users are sent as empty strings, which also lets saveRouteInfo fill
            // userId from the server.
            params.userId = "";
            params.nickname = "";
            params.avatar = "";
        }
    }

    /**
     * 保存此次直播间对应的投票id(取第一个投票)
     * @param data      请求回来的直播间数据
     */
    private void saveVoteId(LivePageData data) {
        if (LiveValueUtils.isNotNull(data)) {
            // Only the first vote is kept. If there is none, voteId keeps its previous value,
            // initially null, and VoteCountTask sends that value.
            LiveRoomData.Vote vote = LiveValueUtils.getItemAt(data.getVotes(), 0);
            if (LiveValueUtils.isNotNull(vote)) {
                voteId = vote.getVoteId();
            }
        }
    }

    private void saveRouteInfo(ChatRoomRouteData data) {
        if (LiveValueUtils.isNotNull(data)) {
            ChatRoomRouteData.UserInfo info = data.getUserInfo();
            if (LiveValueUtils.isNotNull(info)) {
                params.roomId = info.getRoomId();
                params.topicId = info.getTopicId();
                // The server's user id is taken only when no local id is set, which in practice
                // means a logged-out user.
                if (TextUtils.isEmpty(params.userId)) {
                    params.userId = info.getUserId();
                }
            }
            List<ChatRoomMessage> list = data.getMessages();
            if (LiveValueUtils.hasItems(list)) {
                // Keeps the id of the last message in the list, so messages 10, 11, 12 store 12.
                // ChatRoomTask later hands that id to enterRoom.
                params.lastMessageId = list.get(list.size() - 1).getMessageId();
            }
        }
    }

    private void saveLastMessageId(ChatRoomData data) {
        if (LiveValueUtils.isNotNull(data)) {
            List<ChatRoomMessage> list = data.getMessages();
            if (LiveValueUtils.hasItems(list)) {
                params.lastMessageId = list.get(list.size() - 1).getMessageId();
            }
        }
    }

    // type为发起请求时传入的请求类型
    private <T> void dispatch(int type, T data) {
        // onError passes null data, so every listener method must accept null. Listeners run
        // before the save step, so during the callback params still hold the previous ids.
        if (listeners != null) {
            switch (type) {
                case 1001:
                    for (ModelListener listener : listeners) {
                        listener.onLivePageData((LivePageData) data);
                    }
                    saveVoteId((LivePageData) data);
                    break;
                case 1002:
                    for (ModelListener listener : listeners) {
                        listener.onLiveRoomData((LiveRoomData) data);
                    }
                    break;
                case 1003:
                    for (ModelListener listener : listeners) {
                        listener.onRouteData((ChatRoomRouteData) data);
                    }
                    saveRouteInfo((ChatRoomRouteData) data);
                    break;
                case 1004:
                    for (ModelListener listener : listeners) {
                        listener.onChatRoomData((ChatRoomData) data);
                    }
                    saveLastMessageId((ChatRoomData) data);
                    break;
                case 1005:
                    for (ModelListener listener : listeners) {
                        listener.onUserCount((LiveUserCount) data);
                    }
                    break;
                case 1006:
                    // The vote reply is a list, and only its first element is passed to listeners.
                    List list = (List) data;
                    for (ModelListener listener : listeners) {
                        listener.onVoteCount((VoteCountData) LiveValueUtils.getItemAt(list, 0));
                    }
                    break;
                case 1007:
                    for (ModelListener listener : listeners) {
                        listener.onMessage((MessageData) data);
                    }
                    break;
            }
        }
    }

    public interface ModelListener {
        void onLivePageData(LivePageData data);

        void onLiveRoomData(LiveRoomData data);

        void onRouteData(ChatRoomRouteData data);

        void onChatRoomData(ChatRoomData data);

        void onUserCount(LiveUserCount data);

        void onVoteCount(VoteCountData data);

        void onMessage(MessageData response);
    }

    /**
     * Profile changes, login and logout all reload the route, which refreshes the user fields and
     * the room ids.
     */
    private final class AccountChangeListener extends AccountModel.AccountListener {
        @Override
        public void onProfileChanged(BeanProfile profile) {
            loadRouteData();
        }

        @Override
        public void onLogout() {
            loadRouteData();
        }

        @Override
        public void onLogin(String s) {
            loadRouteData();
        }
    }

    private final class VoteCountTask implements Runnable {
        @Override
        public void run() {
            dataSource.getVoteCounts(voteId, new ResponseCallback<>(), 1006);
        }
    }

    private final class OnlineCountTask implements Runnable {
        @Override
        public void run() {
            dataSource.getUserCount(liveId, new ResponseCallback<>(), 1005);
        }
    }

    private final class LiveRoomTask implements Runnable {
        @Override
        public void run() {
            dataSource.getLiveRoom(liveId, new ResponseCallback<>(), 1002);
        }
    }

    private final class ChatRoomTask implements Runnable {
        @Override
        public void run() {
            // Chat polling sends only the user id; nickname and avatar are passed as null.
            RoomRequestParams p = new RoomRequestParams(new NameCount(params.topicId, params.roomId),
                    params.userId, null, null);
            dataSource.enterRoom(p, params.lastMessageId, new ResponseCallback(), 1004);
        }
    }

    private final class RoomParams {
        String userId;
        String nickname;
        String avatar;
        String topicId;
        /**
         * Both values stay 0 until a route reply (and, for lastMessageId, a chat reply) stores
         * real values.
         */
        int roomId;
        int lastMessageId;
    }

    private final class ResponseCallback<T> implements ResponseListener<T> {

        @Override
        public void onSuccess(int type, T data) {
            dispatch(type, data);
        }

        @Override
        public void onError(int type, VolleyError error) {
            // Failures reach listeners as null data of the same type, and the error is logged
            // afterwards.
            dispatch(type, null);
            Logger.error("LiveStudioModel", error.toString());
        }
    }
}
