/*
 * Drives the live room's chat tab: one list holds chat messages and live items, older chat history
 * is paged from the server, and a vote panel sits over the list. Most data arrives as events:
 * route data (20003) sets the room, topic and user ids and the first messages, pushed chat (20004)
 * and live items (20002) are added at the end, and votes (20001) fill the panel. The head item's
 * chat id is the start of the next history request. Hints about unread items go out as event
 * 20007.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.FooterHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveHintData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.sub.room.LiveStudioRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemConverter;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomVoteData;
import com.netease.newsreader.newarch.live.studio.sub.room.view.RoomVoteView;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomFragment extends LiveStudioRoomFragment<ChatRoomData, Integer> {

    /**
     * topicId, userId and roomId keep their defaults until loadRouteData reads the route user
     * info; createRequest sends roomid even while it is 0.
     */
    private String topicId;
    private String userId;
    private int    roomId;
    /**
     * Created with the first non-empty vote list and added to the root view; null until then.
     */
    private RoomVoteView voteView;

    /**
     * Cleared the first time the tab becomes visible, even if no vote panel exists yet, so the
     * expand animation is tried at most once.
     */
    private boolean firstVisible = true;

    public static ChatRoomFragment newInstance() {
        ChatRoomFragment fragment = new ChatRoomFragment();
        return fragment;
    }

    @Override
    public void onItemBind(BaseHolder holder, int position) {
        super.onItemBind(holder, position);
        // Only binding position 2015 has an extra effect, and only while the tab is visible: event
        // 20007 with a hint of status 0, type 101 and no data.
        switch (position) {
            case 2015:
                if (getUserVisibleHint()) {
                    dispatchEvent(20007, new LiveHintData(0, 101, null));
                }
                break;
        }
    }

    @Override
    protected BaseRequest<ChatRoomData> createRequest(boolean refresh) {
        List<RequestParam> params = new ArrayList<>();
        // topicid and userid are sent only when they hold text; roomid, start and len always are.
        // With a chat head item of id 500 the request asks for start=500, len=20; with no chat
        // head item start is -1.
        if (LiveValueUtils.hasText(topicId)) {
            params.add(new RequestParam("topicid", topicId));
        }
        if (LiveValueUtils.hasText(userId)) {
            params.add(new RequestParam("userid", userId));
        }
        params.add(new RequestParam("roomid", String.valueOf(roomId)));
        params.add(new RequestParam("start", String.valueOf(getStartMsgId())));
        params.add(new RequestParam("len", String.valueOf(20)));
        return new ApiRequest<ChatRoomData>(RequestFactory.get(ApiUrls.chatLogAltUrl, params), ChatRoomData.class);
    }

    @Override
    protected HeaderOnlyAdapter<RoomItemData, Integer> newAdapter() {
        return new LiveRoomLiveAdapter<Integer>(getRequestManager()) {
            @Override
            public BaseHolder<Integer> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // The header slot at the top of the list uses FooterHolder; its Integer data is
                // checked in onHeaderBind to decide whether to fetch older history.
                return new FooterHolder(parent);
            }
        };
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<RoomItemData, Integer> adapter, ChatRoomData data, boolean refresh, boolean clearData) {
        // A server response is always a history page, so it takes the refresh path of
        // loadChatMessages.
        loadChatMessages(data, true);
    }

    /**
     * 是否可以加载聊天消息
     *
     * @param chatRoomData 聊天数据
     * @return 是否可以加载
     */
    @Override
    protected boolean hasMoreData(ChatRoomData chatRoomData) {
        // A start id of 1 or -1 (no head, or a live head item) stops paging, as does a null
        // response or one without messages.
        return getStartMsgId() > 1 && LiveValueUtils.isNotNull(chatRoomData) && LiveValueUtils.hasItems(chatRoomData.getMessages());
    }

    /**
     * 头部数据为0时重新请求数据
     */
    @Override
    public void onHeaderBind(BaseHolder holder, Object footer) {
        if (getRecyclerView() == null || getAdapter() == null) {
            return;
        }
        // Posting runs the check after the current bind pass instead of starting a load from
        // inside binding.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // The null check comes first because the Integer is unboxed for the comparison
                // with 0.
                if (getAdapter().getHeaderData() != null && getAdapter().getHeaderData() == 0) {
                    loadNetData(false);
                }
            }
        });
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        if (isVisibleToUser && firstVisible) {
            if (voteView != null && !voteView.isExpanded()) {
                voteView.playExpandAnimation();
            }
            firstVisible = false;
        }
    }

    protected void loadLiveRoom(LiveRoomData data) {
        if (!LiveValueUtils.isNotNull(data)) {
            return;
        }
        List<RoomItemData> dataList = parseItems(data, false, false);
        if (!LiveValueUtils.hasItems(dataList)) {
            return;
        }
        // The last parsed item becomes both the foot item and the latest live item.
        setFootItem(dataList.get(dataList.size() - 1));
        setLatestLiveItem(dataList.get(dataList.size() - 1), false);
        // Read before addItems, because adding items changes the count isAtBottom compares
        // against.
        boolean atBottom = isAtBottom();
        // Only the first new item is flagged unread; its live id is kept to find its index once
        // added.
        dataList.get(0).setSetUnread(true);
        int liveId = dataList.get(0).getLiveMsgId();
        addItems(dataList, true);

        if (atBottom) {
            scrollToBottom();
        }
        // When the new items are out of sight (scrolled up or tab hidden), the index of the first
        // one goes out with event 20007 as status 2, type 101.
        if (!atBottom || !getUserVisibleHint()) {
            for (int i = 0; i < getAdapter().getItems().size(); i++) {
                RoomItemData messageData = getAdapter().getItems().get(i);
                if (messageData.getLiveMsgId() == liveId) {
                    dispatchEvent(20007, new LiveHintData(2, 101, i));
                    break;
                }
            }
        }

    }

    protected ChatRoomData toChatRoomData(ChatRoomRouteData data) {
        if (!LiveValueUtils.isNotNull(data)) {
            return null;
        }
        // Only the message list is carried over into the new ChatRoomData.
        ChatRoomData chatRoomData = new ChatRoomData();
        chatRoomData.setMessages(data.getMessages());
        return chatRoomData;
    }

    private void showVotes(LivePageData livePageData) {
        if (!LiveValueUtils.isNotNull(livePageData)) {
            return;
        }
        List<LiveRoomData.Vote> votes = livePageData.getVotes();
        if (!LiveValueUtils.hasItems(votes)) {
            return;
        }
        RoomVoteData roomVoteData = new RoomVoteData();
        roomVoteData.setVotes(votes);
        // The panel is created once and added only if the root view is a ViewGroup; later vote
        // events just replace its data.
        if (voteView == null) {
            voteView = new RoomVoteView(getContext());
            if (getView() instanceof ViewGroup) {
                ((ViewGroup) getView()).addView(voteView);
            }
        }
        if (voteView != null) {
            voteView.setData(roomVoteData);
        }
    }

    @Override
    public boolean isEventTarget(int eventType, IEventData object) {
        // Accepts every event type; onEvent acts on its known types and passes all of them to the
        // parent.
        return true;
    }

    @Override
    public boolean onEvent(int eventType, IEventData object) {
        switch (eventType) {
            case 20001:
                showVotes((LivePageData) object);
                break;
            case 20002:
                if (getAdapter() != null) {
                    loadLiveRoom((LiveRoomData) object);
                }
                break;
            case 20003:
                // Route data is applied first, so the ids and head item are set before the same
                // messages reach onLocalResponse.
                loadRouteData((ChatRoomRouteData) object);
                onLocalResponse(this.toChatRoomData((ChatRoomRouteData) object));
                showLoadingView(false);
                break;
            case 20004:
                loadChatMessages((ChatRoomData) object, false);
                break;
            case 20009:
                RecyclerView rcy = getRecyclerView();
                int num = ((IntEventData) object).getData();
                // num is an index in the item list; one is added when a header is shown, so with a
                // header index 5 scrolls to position 6, matching the indexes sent in the 20007
                // hints.
                int footerNum = getAdapter().hasHeader() ? 1 : 0;
                rcy.scrollToPosition(num + footerNum);
                break;
        }
        return super.onEvent(eventType, object);
    }

    protected void loadRouteData(ChatRoomRouteData data) {
        if (!LiveValueUtils.isNotNull(data)) {
            return;
        }

        if (!LiveTextUtils.isOneFlag(data.getCode())) {
            return;
        }
        ChatRoomRouteData.UserInfo userInfo = data.getUserInfo();
        if (LiveValueUtils.isNotNull(userInfo)) {
            roomId = userInfo.getRoomId();
            topicId = userInfo.getTopicId();
            userId = userInfo.getUserId();
        }
        // Converted with refresh false, so the converter gets Long.MAX_VALUE.
        List<RoomItemData> dataList = toRoomItems(data.getMessages(), false);
        if (!LiveValueUtils.hasItems(dataList)) {
            return;
        }
        setHeadItem(dataList.get(0));
        setFootItem(dataList.get(dataList.size() - 1));
        addItems(dataList, false);
        scrollToBottom();
    }

    @Override
    protected void checkLoadMore(int towards) {
        // The toast shows only with no header, the first position visible and a negative scroll
        // direction.
        if (getAdapter() != null && !getAdapter().hasHeader() && getFirstVisiblePosition() == 0 && towards < 0) {
            ToastHelper.showToast(getContext(), R.string.uk);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //列表滚动时收起投票
                if (voteView != null && voteView.isExpanded()) {
                    voteView.playCollapseAnimation();
                }
            }
        });
    }

    protected void loadChatMessages(ChatRoomData data, boolean isRefresh) {
        if (!LiveValueUtils.isNotNull(data)) {
            return;
        }
        if (!LiveTextUtils.isOneFlag(data.getCode())) {
            return;
        }
        List<RoomItemData> dataList = toRoomItems(data.getMessages(), isRefresh);
        if (!LiveValueUtils.hasItems(dataList)) {
            return;
        }
        // isRefresh true means a history page from the server; false means pushed messages.
        boolean atBottom = false;
        int headItemHeight = 0;
        if (isRefresh) {
            setHeadItem(dataList.get(0));
            // Span of visible positions before the add: with 3 to 8 visible it is 5, so after a
            // page of 20 the list scrolls to position 25.
            headItemHeight = getLastVisiblePosition() - getFirstVisiblePosition();
        } else {
            setFootItem(dataList.get(dataList.size() - 1));
            atBottom = isAtBottom();
            // Fake data counts as being at the bottom, so the list always follows it down.
            if (data.isFake()) {
                atBottom = true;
            }
        }
        int messageId = -1;
        if (!isRefresh) {
            // Finds the first pushed message that quotes the current account's encrypted id; only
            // it is flagged unread and its chat id kept.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getQuote() != null && dataList.get(i).getQuote().getUserId() != null && dataList.get(i).getQuote().getUserId().equals(LiveTextUtils.getEncryptedOrEmpty(AccountModel.getAccount()))) {
                    dataList.get(i).setSetUnread(true);
                    messageId = dataList.get(i).getChatMsgId();
                    break;
                }
            }
        }
        addItems(dataList, !isRefresh);

        if (isRefresh) {
            if (headItemHeight > 0) {
                getRecyclerView().scrollToPosition(dataList.size() + headItemHeight);
            } else {
                getRecyclerView().scrollToPosition(dataList.size());
            }
            // After a history page the hint is status 3, type 102, carrying the number of items
            // added.
            dispatchEvent(20007, new LiveHintData(3, 102, dataList.size()));
        } else {
            if (atBottom) {
                scrollToBottom();
            }
            // The quote hint (status 3, type 101, with the item index) goes out only if such a
            // message was found and it is out of sight.
            if ((!atBottom || !getUserVisibleHint()) && messageId != -1) {
                for (int i = 0; i < getAdapter().getItems().size(); i++) {
                    RoomItemData messageData = getAdapter().getItems().get(i);
                    if (messageData.getChatMsgId() == messageId) {
                        dispatchEvent(20007, new LiveHintData(3, 101, i));
                        break;
                    }
                }
            }
        }
    }

    public List<RoomItemData> toRoomItems(List<ChatRoomMessage> list, boolean refresh) {
        // History pages pass getLastTimeMs to the converter; other callers pass Long.MAX_VALUE.
        long timeMs = Long.MAX_VALUE;
        if (refresh) {
            timeMs = getLastTimeMs();
        }
        return RoomItemConverter.fromChatMessages(list, timeMs);
    }

    private int getStartMsgId() {
        RoomItemData headItem = getHeadItem();
        if (null != headItem && !headItem.isLiveData()) {
            return headItem.getChatMsgId();
        }
        return -1;
    }

    @Override
    protected int getDrawableRes() {
        return R.drawable.nw;
    }

    private boolean isAtBottom() {
        // False while the list is scrolling, or when the last adapter position is not visible.
        return (getRecyclerView() != null && getAdapter() != null) && getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE && getLastVisiblePosition() == getAdapter().getItemCount() - 1;
    }

    private void scrollToBottom() {
        if (getRecyclerView() != null && getAdapter() != null) {
            if (getAdapter().getItemCount() > 1) {
                getRecyclerView().scrollToPosition(getAdapter().getItemCount() - 1);
            }

        }
    }
}
